package cn.mm.lib.json;

/**
 * Nesting states of a JSON value. The comments on each state tell which separators or newlines are
 * needed before the next element or the close.
 */
enum JsonScope
{
    /**
     * An array with no elements requires no separators or newlines before it is
     * closed.
     */
    EMPTY_ARRAY,

    /**
     * A array with at least one value requires a comma and newline before the
     * next element.
     */
    NONEMPTY_ARRAY,

    /**
     * An object with no name/value pairs requires no separators or newlines
     * before it is closed.
     */
    EMPTY_OBJECT,

    /**
     * An object whose most recent element is a key. The next element must be a
     * value.
     */
    DANGLING_NAME,

    /**
     * An object with at least one name/value pair requires a comma and newline
     * before the next element.
     */
    NONEMPTY_OBJECT,

    EMPTY_DOCUMENT,

    NONEMPTY_DOCUMENT,

    /*
     * A document that's been closed and cannot be accessed.
     */
    CLOSED,
}
