package com.lorveno.codegenerator.view.actions;

/**
 * One condition of a sql statement that ConvertSqlToMybatisAction turns into a parameter: the
 * condition as written (expression), the parameter's name and Java type, whether it is the list of
 * an IN (...) condition, and the condition with its value replaced by #{name} (mybatisExpression).
 */
public class SqlParameterItem {
    private String name;
    private String javaType;
    /**
     * True for the value list of an IN (...) condition.
     */
    private boolean list;
    /**
     * Must match the statement text exactly, since ConvertSqlDialog finds it with indexOf;
     * different spacing leaves the condition unconverted.
     */
    private String expression;
    /**
     * Put in place of expression when its row is checked.
     */
    private String mybatisExpression;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJavaType() {
        return javaType;
    }

    public void setJavaType(String javaType) {
        this.javaType = javaType;
    }

    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getMybatisExpression() {
        return mybatisExpression;
    }

    public void setMybatisExpression(String mybatisExpression) {
        this.mybatisExpression = mybatisExpression;
    }
}
