/*
 * Parses a rule condition string into AND-joined groups, each group holding OR-alternatives that
 * must be present and OR-alternatives that must be absent, then tests token sets against it and
 * stores it in a compact index form. parse resolves token names through a shared name map and
 * links each required token back to its rule. readFrom rebuilds the same structure from the
 * numbers writeTo emitted, using each token's weight as its position in the token list. required
 * and excluded always have equal length, with null for a side a group lacks.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ruleclass
 * 规则将匹配串规约到 token 上, 表达式串上就是一个条件, 由 token 组成,
 *每个 token 之间 and 的关系, 即 and 每个 token 分组,每个 token 分组由一
 *或多个 token 组成, 组内 or的关系,保证规则条件最终都是 and 关系.
 *
 */
class RuleCondition {
    /**
     * 包含token集, AND IN
     */
    private Token[][] required;
    /**
     * 排除token集, AND NOT IN
     */
    private Token[][] excluded;

    /**
     * 解析规则字符串后封装
     *
     * @param ruleStr
     * @param rule
     * @param tokenMap
     * @throws WrongRuleException
     */
    void parse(String ruleStr, Rule rule, Map<String, Token> tokenMap) throws WrongRuleException {
        String[] andParts = ruleStr.split("\\&");
        if (andParts.length == 0)
            throw new WrongRuleException(rule);

        for (int i = 0; i < andParts.length; i++) {
            // Every part must be wrapped in parentheses, otherwise the whole rule is rejected
            // before any group is built.
            if(!andParts[i].startsWith("(")||!andParts[i].endsWith(")")){
                throw new WrongRuleException(rule);
            }
        }
        required = new Token[andParts.length][];
        excluded = new Token[andParts.length][];
        // Example: "(a|b[c])&([d])" gives group 0 with required a or b and excluded c, and group 1
        // with no required tokens and excluded d.
        for (int i = 0; i < andParts.length; i++) {
            // All parentheses are removed, not only the outer pair.
            String orPart = andParts[i].replace("(", "").replace(")", "");
            //处理排除token
            if (orPart.contains("[")) {
                int excludeStart = orPart.indexOf("[");
                // The excluded list runs from after '[' up to but not including the last
                // character, so ']' is expected to close the part.
                String excludePart = orPart.substring(excludeStart + 1, orPart.length() - 1);

                String[] parts = excludePart.split("\\|");
                Token[] tokens = new Token[parts.length];
                for (int j = 0; j < parts.length; j++) {
                    tokens[j] = lookupToken(parts[j], tokenMap);
                }
                excluded[i] = tokens;

                if (excludeStart > 0) {
                    orPart = orPart.substring(0, excludeStart);
                } else {
                    orPart = "";
                }
            }

            // A group with only an excluded list leaves required[i] null, which matches treats as
            // satisfied.
            if (orPart.equals(""))
                continue;

            //处理包含token
            String[] parts = orPart.split("\\|");
            Token[] tokens = new Token[parts.length];
            for (int j = 0; j < parts.length; j++) {
                Token token = lookupToken(parts[j], tokenMap);
                // Only required tokens are linked to the rule, so a rule is reached from the
                // tokens that can satisfy it, never from those that veto it.
                token.addRule(rule);
                tokens[j] = token;
            }
            required[i] = tokens;
        }
    }

    /**
     * 根据tokenName查询token
     * @param tokenName
     * @param tokenMap
     * @return
     */
    private Token lookupToken(String tokenName, Map<String, Token> tokenMap) {
        // On a miss the token is created and stored in the shared map, so later rules naming the
        // same token get the same object.
        Token token = tokenMap.get(tokenName);
        if (token == null) {
            token = new Token(tokenName);
            tokenMap.put(tokenName, token);
        }
        return token;
    }

    /**
     * 判断规则是否属于本项,满足所有条件才返回true
     *
     * @param tokens
     * @return
     */
    boolean matches(Set<Token> tokens) {
        //满足所有条件
        boolean accept = true;
        // A group passes when any of its required tokens is present (or it has none) and none of
        // its excluded tokens is present; the first failing group ends the loop with false. With
        // an empty token set, every group that has a required list fails.
        for (int i = 0; i < required.length; i++) {
            Token[] requiredGroup = required[i];
            Token[] excludedGroup = excluded[i];
            boolean groupAccepted = false;
            if (requiredGroup != null) {
                for (Token token : requiredGroup) {
                    if (tokens.contains(token)) {
                        groupAccepted = true;
                        break;
                    }
                }
            } else {
                groupAccepted = true;
            }
            if (!groupAccepted) {
                accept = false;
                break;
            }

            groupAccepted = true;
            if (excludedGroup != null) {
                for (Token token : excludedGroup) {
                    if (tokens.contains(token)) {
                        groupAccepted = false;
                        break;
                    }
                }
            }
            if (!groupAccepted) {
                accept = false;
                break;
            }
        }
        return accept;
    }

    /**
     * 将token编码写入输出流
     *
     * @param out
     * @throws IOException
     */
    public void writeTo(ObjectOutput out) throws IOException {
        // Layout: group count, then for each group -1 for null, or its length followed by each
        // token's weight; all required groups come first, then all excluded ones.
        writeGroups(out,required);
        writeGroups(out,excluded);
    }

    /**
     * 从输入流读取token编码
     *
     * @param in
     * @return
     * @throws IOException
     */
    public RuleCondition readFrom(ObjectInput in, List<Token> tokens, Rule rule) throws IOException {
        int length = in.readInt();
        required = new Token[length][];
        for (int i = 0; i < length; i++) {
            int groupLength = in.readInt();
            if (groupLength == -1) {
                required[i] = null;
            } else {
                Token[] group = new Token[groupLength];
                for (int j = 0; j < groupLength; j++) {
                    // The stored number is used as an index into tokens, so the list passed in
                    // must be ordered so that positions match the weights written out.
                    Token token = tokens.get(in.readInt());
                    token.addRule(rule);
                    group[j] = token;
                }
                required[i] = group;
            }
        }

        length = in.readInt();
        excluded = new Token[length][];
        for (int i = 0; i < length; i++) {
            int groupLength = in.readInt();
            if (groupLength == -1) {
                excluded[i] = null;
            } else {
                Token[] group = new Token[groupLength];
                for (int j = 0; j < groupLength; j++) {
                    // Excluded tokens are not linked to the rule, the same as in parse.
                    group[j] = tokens.get(in.readInt());
                }
                excluded[i] = group;
            }
        }

        return this;
    }

    private void writeGroups(ObjectOutput out,Token[][] groups) throws IOException {
        int length = groups.length;
        out.writeInt(length);
        for (int i = 0; i < length; i++) {
            Token[] group = groups[i];
            if (group == null) {
                out.writeInt(-1);
            } else {
                int groupLength = group.length;
                out.writeInt(groupLength);
                for (int j = 0; j < groupLength; j++) {
                    out.writeInt(group[j].getWeight());
                }
            }
        }
    }
}
