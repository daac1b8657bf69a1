/*
 * Bundles a list of expressions with the icon and name shown for the group. The two factories set
 * the group type to EMOJI or GIF.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu.expression;

import java.util.List;

public class ExpressionGroup {

    private List<Expression> expressions;
    private int groupIconRes;
    private String groupName;
    private Expression.Type groupType;

    private ExpressionGroup() {
    }

    public static ExpressionGroup createEmojiGroup(List<Expression> expressions, int groupIconRes, String groupName) {
        // The group type is set by the factory chosen; the list's own Expression types are not
        // checked against it.
        return new ExpressionGroup(expressions, groupIconRes, groupName, Expression.Type.EMOJI);
    }

    public static ExpressionGroup createGifExpressionGroup(List<Expression> expressions, int groupIconRes, String groupName) {
        return new ExpressionGroup(expressions, groupIconRes, groupName, Expression.Type.GIF);
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    public int getGroupIconRes() {
        return groupIconRes;
    }

    public String getGroupName() {
        return groupName;
    }

    public Expression.Type getGroupType() {
        return groupType;
    }

    private ExpressionGroup(List<Expression> expressions, int groupIconRes, String groupName, Expression.Type groupType) {
        // The list is stored as given, so later changes the caller makes to it show through
        // getExpressions.
        this.expressions = expressions;
        this.groupIconRes = groupIconRes;
        this.groupName = groupName;
        this.groupType = groupType;
    }
}
