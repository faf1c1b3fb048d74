package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.util.Set;

/**
 * 多规则同时匹配引擎，封装了规则的添加、清空、编译，以及根据给定的文本匹配所有满足文本的规则。<br>
 * 通过{@code getInstance}获取单例。
 * <h3>调用示例</h3>
 * <code>
 * RuleEngine ruleEngine = RuleEngine.getInstance();      //获取RuleEngine单例<br>
 * ruleEngine.clear();                                    //清空规则<br>
 * ruleEngine.addRule(rule);                              //通过addRule向引擎添加多条规则<br>
 * ruleEngine.compile();                                  //编译后引擎才可用于匹配<br>
 * Set&lt;Rule&gt; matchedRules = ruleEngine.match(str);   //调用规则引擎对某一String对象进行匹配<br>
 * </code>
 */
public abstract class RuleEngine {

    /**
     * Volatile so that, with the double check below, another thread never sees a partly built
     * engine.
     */
    private static volatile RuleEngine instance;

    /**
     * 获取一个{@code RuleEngine}对象
     *
     * @return 一个{@code RuleEngine}对象
     */
    public static RuleEngine getInstance() {
        if (instance == null) {
            synchronized (RuleEngine.class) {
                if (instance == null) {
                    // DefaultRuleEngine is the only implementation created here; callers still
                    // must call clear, addRule and compile before match succeeds.
                    instance = new DefaultRuleEngine();
                }
            }
        }
        return instance;
    }

    protected RuleEngine() {
    }

    /**
     * 增加一条规则，规则的表现形式为{@code Rule}
     *
     * @param rule 规则对象
     * @throws WrongRuleException 当规则不合法时抛出
     */
    public abstract void addRule(Rule rule) throws WrongRuleException;

    /**
     * 清空所有规则
     */
    public abstract void clear();

    /**
     * 对规则引擎内的规则进行编译，进而生成数据结构和字典
     */
    public abstract void compile();

    /**
     * 尝试将规则库中的词汇与给定的字符序列进行匹配。匹配规则时，词汇会同时应用于多条规则
     *
     * @param content 待匹配的字符序列
     * @return 字符序列中包含的所有规则
     * @throws UnavailableException 规则引擎不可用时抛出此异常
     */
    public abstract Set<Rule> match(String content) throws UnavailableException;
}
