/*
 * Remaining-condition variant that also links to the UpdateCondition group it belongs to; the
 * group stays null until set.
 */
package com.lorveno.codegenerator.prefix;

import com.lorveno.codegenerator.model.base.RemainingCondition;

public class UpdateField extends RemainingCondition {
    private UpdateCondition group;

    public UpdateCondition getGroup() {
        return group;
    }

    public void setGroup(UpdateCondition group) {
        this.group = group;
    }

}
