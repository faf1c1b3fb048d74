/*
 * Collects rules and the words they share, builds a WordMatcher from those words, and reports
 * which rules a text satisfies. addRule passes wordMap to each rule's parse. compile then takes
 * the words gathered in wordMap, sorts them by text, builds the matcher from them and sets ready.
 * match finds the words present in the text, gathers the rules attached to those words and keeps
 * the ones whose condition holds. Both compile and readExternal set ready only after the rest of
 * the state is in place.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 规则引擎的实现类
 */
class DefaultRuleEngine extends RuleEngine implements Externalizable {
    private Map<String, Token> wordMap = new HashMap<>();
    private WordMatcher matcher = new WordMatcher();
    /**
     * Volatile, so a thread calling match sees the flag that compile or readExternal set on
     * another thread.
     */
    private volatile boolean ready;

    /**
     * The vocabulary in text order. Its positions become token weights on write, and on read the
     * list is handed back to the matcher and to each rule condition.
     */
    List<Token> sortedWords;
    /**
     * Null until clear runs, so clear must be called before the first addRule.
     */
    List<Rule> rules;

    public DefaultRuleEngine() {
    }

    @Override
    public void addRule(Rule rule) throws WrongRuleException {
        rule.parse(wordMap);
        rules.add(rule);
    }

    @Override
    public void clear() {
        ready = false;
        rules = new ArrayList<>();
    }

    @Override
    public void compile() {
        // Sorting by toString puts each word before every longer word it is a prefix of.
        // WordMatcher.insertWords relies on this to mark the shorter word's trie node as terminal.
        sortedWords = new ArrayList<>(wordMap.values());
        Collections.sort(sortedWords, new Comparator() {
            public int compareTokens(Token t1, Token t2) {
                String text1 = t1.toString();
                String text2 = t2.toString();
                return text1.compareTo(text2);
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareTokens((Token) o1, (Token) o2);
            }
        });
        matcher.build(sortedWords);
        // Once the matcher holds the sorted list, the map is emptied. A later addRule therefore
        // parses against an empty map.
        wordMap.clear();
        System.gc();
        ready = true;
    }

    /**
     * 尝试将规则库中的词汇与给定的字符序列进行匹配。匹配规则时，词汇会同时应用于多条规则
     *
     * @param content 待匹配的字符序列
     * @return 字符序列中包含的所有规则
     */
    @Override
    public Set<Rule> match(String content) throws UnavailableException {
        if (!ready) {
            throw new UnavailableException();
        }
        return matchRules(content);
    }

    private Set<Rule> matchRules(String content) {
        Set<Token> words = matcher.match(content);
        // Only rules attached to at least one found word become candidates, so a rule sharing no
        // word with the text is not evaluated.
        return filterMatching(words, collectRules(words));
    }

    private Set<Rule> collectRules(Set<Token> words) {
        Set<Rule> candidate = new HashSet<>();
        for (Token word : words) {
            candidate.addAll(word.getRules());
        }
        return candidate;
    }

    private Set<Rule> filterMatching(Set<Token> words, Set<Rule> candidate) {
        Set<Rule> matches = new HashSet<>();
        for (Rule rule : candidate) {
            if (rule.match(words)) {
                matches.add(rule);
            }
        }
        return matches;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Each word's weight becomes its index in sortedWords before anything is written, so the
        // tokens written next carry their list position.
        for (int i = 0; i < sortedWords.size(); i++) {
            sortedWords.get(i).setWeight(i);
        }
        out.writeObject(sortedWords);
        out.writeObject(rules);
        out.writeObject(matcher);
        // Rule's condition field is transient and is not written with the rules list, so each
        // condition is written here, in list order, after the count.
        int ruleCnt = rules.size();
        out.writeInt(ruleCnt);
        for (int i = 0; i < ruleCnt; i++) {
            rules.get(i).getWordRegulation().writeTo(out);
        }
        out.flush();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads must follow the write order exactly: words, rules, matcher, rule count, then one
        // condition per rule.
        this.sortedWords = (List<Token>) in.readObject();
        this.rules = (List<Rule>) in.readObject();
        this.matcher = (WordMatcher) in.readObject();
        // WordMatcher serializes only its cells, so the word list that its match indexes into has
        // to be supplied here.
        matcher.setWords(sortedWords);
        int ruleCnt = in.readInt();
        for (int i = 0; i < ruleCnt; i++) {
            Rule rule = this.rules.get(i);
            RuleCondition cond = new RuleCondition();
            cond.readFrom(in, this.sortedWords, rule);
            rule.setWordRegulation(cond);
        }
        // Set last, so match never runs against a half-restored engine.
        ready = true;
    }
}
