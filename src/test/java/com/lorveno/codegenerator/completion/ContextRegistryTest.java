/*
 * Tests ContextRegistry through DbInfoRegistry. Add-then-remove pairs move a config to the end of
 * the item list without duplicating it and make it current; cleanAll empties both. setDatabaseInfo
 * with a config's own info drops that config and clears current.
 */
package com.lorveno.codegenerator.completion;

import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class ContextRegistryTest {

    @Test
    void aReloadedDatabaseMovesToTheEndOnceAndBecomesCurrentUntilCleared() {
        DbInfoRegistry registry = new ContextRegistry();
        DatabaseConfig shop = new DatabaseConfig();
        DatabaseConfig crm = new DatabaseConfig();

        // as DatasourceTreePanel.updateDatabase does after each load
        registry.add(shop);
        registry.remove(shop);
        registry.add(crm);
        registry.remove(crm);
        registry.add(shop);
        registry.remove(shop);

        // shop was added twice yet appears once, after crm, and is current because it was added
        // last.
        assertEquals(List.of(crm, shop), registry.getItems());
        assertSame(shop, registry.getCurrent());

        registry.cleanAll();
        assertEquals(List.of(), registry.getItems());
        assertNull(registry.getCurrent());
    }

    @Test
    void aDatabaseDroppedByItsSettingsLeavesTheRecentOnesAndIsNoLongerCurrent() {
        DbInfoRegistry registry = new ContextRegistry();
        NewDatabaseInfo shopInfo = new NewDatabaseInfo();
        shopInfo.setDatabase("shop");
        DatabaseConfig shop = new DatabaseConfig();
        shop.setDatabaseInfo(shopInfo);
        registry.add(shop);
        registry.remove(shop);

        // The info passed is the one shop holds, so shop is the config dropped.
        registry.setDatabaseInfo(shopInfo);

        assertEquals(List.of(), registry.getItems());
        assertNull(registry.getCurrent());
    }
}
