@org.junit.jupiter.api.Test
public void test${methodNameFirstUpper}() {
    ${methodInvocation}
}
