@org.junit.jupiter.api.BeforeAll
public static void setUpMybatisDatabase() {
<#include "setUpMethodBody.ftl">
}
