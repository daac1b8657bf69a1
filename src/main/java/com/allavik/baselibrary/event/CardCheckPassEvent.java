package com.allavik.baselibrary.event;

/**
 * 学生证审核通过
 */
public class CardCheckPassEvent {
}
