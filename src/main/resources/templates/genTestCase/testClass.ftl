@org.junit.Test
public void test${methodNameFirstUpper}() {
    ${methodInvocation}
}
