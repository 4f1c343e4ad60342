/*
 * Sorts test configurations by ascending order, counting a null order as 0, so the orders null, 2,
 * -1 sort to -1, null, 2.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.myconfigurable.TestConfiguration

class TestConfigurationOrderComparator : Comparator<TestConfiguration> {
    override fun compare(o1: TestConfiguration, o2: TestConfiguration): Int {
        return (o1.order ?: 0).compareTo((o2.order ?: 0))
    }
}
