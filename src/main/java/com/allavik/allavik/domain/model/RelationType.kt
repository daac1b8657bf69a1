/*
 * const val ints, inlined into callers at compile time.
 */
package com.allavik.allavik.domain.model

/**
 * 与当前用户的关系, 与DatabaseManager.getRelationType的取值一致
 */
object RelationType {
    const val SELF = 0
    const val OTHER = 1
    const val FRIEND = 2
}
