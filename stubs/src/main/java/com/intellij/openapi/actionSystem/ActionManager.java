// Stand-in for the IDE's com.intellij.openapi.actionSystem.ActionManager (not in the kotlin-compiler jar):
// a plain registry of actions by id, held as an application service.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds actions in a concurrent map by id, so registering an id again replaces its action, and
 * getId scans for the same instance; the toolbar is an empty panel that ignores the group, target
 * and layout policy.
 */
public class ActionManager {
    private final Map<String, AnAction> actions = new ConcurrentHashMap<>();

    public static ActionManager getInstance() {
        return ApplicationManager.getApplication().getService(ActionManager.class);
    }

    public @Nullable AnAction getAction(@NotNull String actionId) {
        return actions.get(actionId);
    }

    public void registerAction(@NotNull String actionId, @NotNull AnAction action) {
        actions.put(actionId, action);
    }

    public void unregisterAction(@NotNull String actionId) {
        actions.remove(actionId);
    }

    public @Nullable String getId(@NotNull AnAction action) {
        for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
            if (entry.getValue() == action) {
                return entry.getKey();
            }
        }
        return null;
    }

    public @NotNull List<String> getActionIdList(@NotNull String idPrefix) {
        List<String> ids = new ArrayList<>();
        for (String id : actions.keySet()) {
            if (id.startsWith(idPrefix)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public @NotNull ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
        JPanel panel = new JPanel();
        return new ActionToolbar() {
            @Override
            public @NotNull JComponent getComponent() {
                return panel;
            }

            @Override
            public void setTargetComponent(JComponent component) {
            }

            @Override
            public void setLayoutPolicy(int layoutPolicy) {
            }
        };
    }
}
