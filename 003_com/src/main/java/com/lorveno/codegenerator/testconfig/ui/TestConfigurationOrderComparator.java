/*
 * Sorts test configurations by ascending order value; a negative result puts c1 first, so orders 1
 * and 3 give -2.
 */
package com.lorveno.codegenerator.testconfig.ui;

import com.lorveno.codegenerator.myconfigurable.TestConfiguration;

import java.util.Comparator;

class TestConfigurationOrderComparator implements Comparator<TestConfiguration> {
    final ConfigPanel panel;

    TestConfigurationOrderComparator(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public int compare(TestConfiguration c1, TestConfiguration c2) {
        return c1.getOrder() - c2.getOrder();
    }
}
