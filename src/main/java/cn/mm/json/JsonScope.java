package cn.mm.json;

/**
 * 文档、数组及对象的当前状态。
 */
enum JsonScope {

    /** 空数组 */
    EMPTY_ARRAY,

    /** 非空数组 */
    NONEMPTY_ARRAY,

    /** 空对象 */
    EMPTY_OBJECT,

    /** 已有名称但尚无值的对象 */
    DANGLING_NAME,

    /** Name/value 映射对 */
    NONEMPTY_OBJECT,

    /** 空文档 */
    EMPTY_DOCUMENT,

    /** Json 文档 */
    NONEMPTY_DOCUMENT,

    /** 关闭的 Json 文档 */
    CLOSED,
}
