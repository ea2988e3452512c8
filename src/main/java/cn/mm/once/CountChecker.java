package cn.mm.once;

/**
 * 描述: 次数判断条件
 */
public interface CountChecker {

    /**
     * 检查次数
     *
     * @param count 实际运行次数
     * @return 检查结果
     */
    boolean check(int count);
}
