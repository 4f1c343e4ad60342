@org.junit.BeforeClass
public static void setUpMybatisDatabase() {
<#include "setUpMethodBody.ftl">
}
