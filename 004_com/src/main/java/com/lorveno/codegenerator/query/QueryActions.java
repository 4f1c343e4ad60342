/*
 * Turns a list of candidate find, update, delete or count models into generated SQL for the
 * current editor context. Each public action follows the same path. With no candidates it fails
 * and returns a remaining-clause hint for each field. With several candidates it asks the user to
 * pick one in a radio dialog. It then fills the chosen model's conditions, builds an ElementInfo
 * request from the ActionContext and passes it to the provider's SQL generator. The static string
 * array in SqlInfo changes each of these steps when it is non-null, so its state must be
 * considered when changing any loop or result path here.
 */
package com.lorveno.codegenerator.query;

import com.lorveno.codegenerator.methodname.ActionResult;
import com.lorveno.codegenerator.methodname.dialog.ActionDialog;
import com.lorveno.codegenerator.model.base.ColumnInfo;
import com.lorveno.codegenerator.model.base.ConditionSource;
import com.lorveno.codegenerator.model.base.RemainingCondition;
import com.lorveno.codegenerator.model.select.CountCondition;
import com.lorveno.codegenerator.model.select.CountField;
import com.lorveno.codegenerator.model.update.DeleteCondition;
import com.lorveno.codegenerator.model.update.DeleteField;
import com.lorveno.codegenerator.model.search.FindField;
import com.lorveno.codegenerator.model.search.QueryModel;
import com.lorveno.codegenerator.prefix.UpdateCondition;
import com.lorveno.codegenerator.prefix.UpdateField;
import com.lorveno.codegenerator.context.ActionContext;
import com.lorveno.codegenerator.config.RadioChoiceDialog;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.provider.ClassInfoProvider;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.util.CollectionUtils;
import com.lorveno.codegenerator.util.QueryProcessors;
import com.google.common.collect.Lists;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Stateless holder of static entry points; every method reads shared state only through SqlInfo,
 * ConfigHolder, SettingsProvider and ClassInfoProvider.
 */
@SuppressWarnings("all")
public class QueryActions {
    /**
     * Returns a successful ActionResult carrying the generated SqlInfo only when a model is
     * chosen, the generator returns non-null and SqlInfo's shared strings are null; otherwise
     * success is false.
     */
    public static ActionResult find(List<QueryModel> queryModels, List<FindField> findFields, ActionContext actionContext){
        ActionResult result = new ActionResult();
        String[] sharedStrings = SqlInfo.getSharedStrings();

        // With no matching query model there is nothing to generate, so the result carries hint
        // items instead; showDialog is left untouched on this path, unlike the cancel and failure
        // paths below.
        if (queryModels.size() == 0){
            result.setSuccess(false);
            List<String> items = new ArrayList<>();
            for (FindField findField : findFields) {
                items.add(buildRemainingClause(findField));
                // While SqlInfo's shared strings array is non-null, this loop and the similar
                // loops below stop after their first element, so at most one item or choice is
                // collected.
                if (sharedStrings != null){
                    break;
                }
            }
            result.setItems(items);
            return result;
        }
        QueryModel queryModel = null;
        if (queryModels.size() > 1){
            /**
             * 如果有多个，需要choose
             */
            List<String> choices = Lists.newArrayList();
            for (int i = 0; i < queryModels.size(); i++) {
                choices.add(queryModels.get(i).getDisplayText());
                if (sharedStrings != null){
                    break;
                }
            }
            // The choices list is built in the same order as queryModels, so the selected index
            // from the dialog maps straight back to a model.
            RadioChoiceDialog dialog = new RadioChoiceDialog(actionContext.getProject(), choices);
            // Cancelling the dialog fails the action and sets showDialog to false, so no follow-up
            // dialog is requested.
            if (!dialog.showAndGet()) {
                result.setSuccess(false);
                result.setShowDialog(false);
                return result;
            }
            queryModel = queryModels.get(dialog.getSelectedIndex());
        } else {
            queryModel = queryModels.get(0);
        }

        // Conditions must be filled before the request is built, because the generator reads the
        // model that fillConditions has just modified.
        fillConditions(queryModel, actionContext);

        ElementInfo findRequest = buildFindRequest(queryModel, actionContext);
        SqlInfo info = ClassInfoProvider.getInstance().getSqlGenerator().generate(findRequest);
        if (info != null) {
            result.setSqlInfo(info);
            result.setSuccess(true);
            // A non-null shared strings array drops through to the failure lines even after
            // generation succeeded; the SqlInfo stays attached to the result.
            if (sharedStrings == null) {
                return result;
            }
        }
        result.setSuccess(false);
        result.setShowDialog(false);
        return result;
    }

    /**
     * Chooses how the condition source gets its conditions. In unit-test mode with the provider
     * enabled, or when the source is marked auto-fill, every processed condition is added
     * directly. Otherwise, for a source with columns, the conditions are computed first, and the
     * ActionDialog opens only if at least one exists.
     */
    private static void fillConditions(ConditionSource conditionSource, ActionContext actionContext) {
        String[] sharedStrings = SqlInfo.getSharedStrings();
        Profile profile = SettingsProvider.getProfile();
        if (ApplicationManager.getApplication().isUnitTestMode() && ClassInfoProvider.isEnabled()) {
            fillConditionsWithProfile(conditionSource, actionContext, profile);
        } else if (conditionSource.isAutoFill()) {
            fillConditionsWithProfile(conditionSource, actionContext, profile);
        } else if (!CollectionUtils.isEmpty(conditionSource.getColumns())) {
            // When the provider is disabled, a manual-fill source is left unchanged.
            if (!ClassInfoProvider.isEnabled()) {
                return;
            }
            // Gathers the conditions only to test whether any exist; this list is not stored on
            // the condition source.
            List<String> allSimpleConditions = Lists.newArrayList();
            for (ColumnInfo columnInfo : conditionSource.getColumns()) {
                allSimpleConditions.addAll(QueryProcessors.INSTANCE.process(columnInfo.getOperator(), columnInfo.getField(), actionContext.getFields(), profile, false).getConditions());
                if (sharedStrings != null) {
                    break;
                }
            }
            if (allSimpleConditions.size() == 0) {
                return;
            }
            // The dialog receives both the context and the condition source; whether it is
            // confirmed or cancelled, this method adds nothing more itself.
            ActionDialog actionDailog = new ActionDialog(actionContext, conditionSource);
            if (!actionDailog.showAndGet()) {
                return;
            }

        }
    }



    /**
     * For each column, passes its operator and field, the context's fields, the profile and false
     * to QueryProcessors, and appends every returned condition to the source's selected conditions
     * in order. When shared strings are non-null, only the first condition of the first column is
     * added.
     */
    private static void fillConditionsWithProfile(ConditionSource conditionSource, ActionContext actionContext, Profile profile) {
        String[] sharedStrings = SqlInfo.getSharedStrings();
        for (ColumnInfo columnInfo : conditionSource.getColumns()) {
            for (String s : QueryProcessors.INSTANCE.process(columnInfo.getOperator(), columnInfo.getField(), actionContext.getFields(), profile, false).getConditions()) {
                conditionSource.getSelectedConditions().add(s);
                if (sharedStrings != null) {
                    break;
                }
            }
            if (sharedStrings != null) {
                return;
            }
        }
    }

    /**
     * The four build methods differ only in the insert mode they set and the condition object they
     * attach; each starts from createRequest.
     */
    private static ElementInfo buildFindRequest(QueryModel queryModel, ActionContext actionContext) {
        ElementInfo request = createRequest(actionContext);
        request.setInsertMode(InsertMode.FIND);
        request.setQueryModel(queryModel);
        return request;
    }

    private static ElementInfo buildUpdateRequest(UpdateCondition updateCondition, ActionContext actionContext) {
        ElementInfo request = createRequest(actionContext);
        request.setInsertMode(InsertMode.UPDATE);
        request.setUpdateCondition(updateCondition);
        return request;
    }

    private static ElementInfo buildDeleteRequest(DeleteCondition deleteCondition, ActionContext actionContext) {
        ElementInfo request = createRequest(actionContext);
        request.setInsertMode(InsertMode.DELETE);
        request.setDeleteCondition(deleteCondition);
        return request;
    }

    private static ElementInfo buildCountRequest(CountCondition countCondition, ActionContext context) {
        ElementInfo request = createRequest(context);
        request.setInsertMode(InsertMode.COUNT);
        request.setCountCondition(countCondition);
        return request;
    }

    /**
     * Copies ten values from the action context into a new ElementInfo; the insert mode and
     * condition are left for the caller to set.
     */
    private static ElementInfo createRequest(ActionContext context) {
        ElementInfo request = new ElementInfo();
        request.setMethodName(context.getMethodName());
        request.setFields(context.getFields());
        request.setTableName(context.getTableName());
        request.setReturnClass(context.getReturnClass());
        request.setResultMap(context.getResultMap());
        request.setClassName(context.getClassName());
        request.setReturnList(context.getReturnList());
        request.setProject(context.getProject());
        request.setSrcClass(context.getSrcClass());
        request.setDbType(context.getDbType());
        return request;
    }

    /**
     * StringUtils.isEmpty treats both null and "" as empty, so either case returns templates[2].
     * For example, a remaining value of "ByName" gives templates[0] + "ByName" + templates[1].
     */
    private static String buildRemainingClause(RemainingCondition remainingCondition) {
        if (StringUtils.isEmpty(remainingCondition.getRemaining())) {
            return templates[2];
        } else {
            return templates[0] + remainingCondition.getRemaining() + templates[1];
        }
    }

    /**
     * Same flow as find, but over update conditions and fields, with the request built in UPDATE
     * mode.
     */
    public static ActionResult update(List<UpdateCondition> updateConditions, List<UpdateField> updateFields, ActionContext actionContext){
        String[] sharedStrings = SqlInfo.getSharedStrings();
        ActionResult result = new ActionResult();
        if (updateConditions.size() == 0){
            result.setSuccess(false);
            List<String> items = new ArrayList<>();
            for (UpdateField findField : updateFields) {
                items.add(buildRemainingClause(findField));
                if (sharedStrings != null){
                    break;
                }
            }
            result.setItems(items);
            return result;
        }
        UpdateCondition updateCondition = null;
        if (updateConditions.size() > 1){
            List<String> choices = Lists.newArrayList();
            for (int i = 0; i < updateConditions.size(); i++) {
                choices.add(updateConditions.get(i).getDisplayText());
                if (sharedStrings != null){
                    break;
                }
            }
            RadioChoiceDialog dialog = new RadioChoiceDialog(actionContext.getProject(), choices);
            if (!dialog.showAndGet()) {
                result.setSuccess(false);
                result.setShowDialog(false);
                return result;
            }
            updateCondition = updateConditions.get(dialog.getSelectedIndex());
        } else {
            updateCondition = updateConditions.get(0);
        }
        fillConditions(updateCondition, actionContext);

        ElementInfo request = buildUpdateRequest(updateCondition, actionContext);
        SqlInfo sqlInfo = ClassInfoProvider.getInstance().getSqlGenerator().generate(request);
        if (sqlInfo != null) {
            result.setSqlInfo(sqlInfo);
            result.setSuccess(true);
            if (sharedStrings == null) {
                return result;
            }
        }
        result.setSuccess(false);
        result.setShowDialog(false);
        return result;
    }

    /**
     * Same selection and fill flow as find, over delete conditions. Unlike the other actions, this
     * one always reaches the end, where it may replace the shared strings.
     */
    public static ActionResult delete(List<DeleteCondition> deleteConditions, List<DeleteField> deleteFields, ActionContext actionContext){
        String[] sharedStrings = SqlInfo.getSharedStrings();
        ActionResult result = new ActionResult();
        if (deleteConditions.size() == 0){
            result.setSuccess(false);
            List<String> items = new ArrayList<>();
            for (DeleteField findField : deleteFields) {
                items.add(buildRemainingClause(findField));
                if (sharedStrings != null){
                    break;
                }
            }
            result.setItems(items);
            return result;
        }
        DeleteCondition deleteCondition = null;
        if (deleteConditions.size() > 1){
            List<String> choices = Lists.newArrayList();
            for (int i = 0; i < deleteConditions.size(); i++) {
                choices.add(deleteConditions.get(i).getDisplayText());
                if (sharedStrings != null){
                    break;
                }
            }
            RadioChoiceDialog dialog = new RadioChoiceDialog(actionContext.getProject(), choices);
            if (!dialog.showAndGet()) {
                result.setSuccess(false);
                result.setShowDialog(false);
                return result;
            }
            deleteCondition = deleteConditions.get(dialog.getSelectedIndex());
        } else {
            deleteCondition = deleteConditions.get(0);
        }
        fillConditions(deleteCondition, actionContext);

        ElementInfo request = buildDeleteRequest(deleteCondition, actionContext);
        SqlInfo sqlInfo = ClassInfoProvider.getInstance().getSqlGenerator().generate(request);
        if (sqlInfo != null) {
            result.setSqlInfo(sqlInfo);
            result.setSuccess(true);
            // Success set just above is reverted here, while the generated SqlInfo stays on the
            // result.
            if (sharedStrings != null){
                result.setSuccess(false);
                result.setShowDialog(false);
            }
        } else {
            result.setSuccess(false);
            result.setShowDialog(false);
        }
        // When ConfigHolder has instances, the shared strings are replaced with a new four-slot
        // array, which is non-null, so later calls take the single-element and failure paths.
        if (ConfigHolder.getInstances() != null) {
            SqlInfo.setSharedStrings(new String[4]);
        }
        return result;
    }

    /**
     * Same flow as find, over count conditions and fields, with the request built in COUNT mode.
     */
    public static ActionResult count(List<CountCondition> countConditions, List<CountField> countFields, ActionContext actionContext){
        ActionResult result = new ActionResult();
        String[] sharedStrings = SqlInfo.getSharedStrings();
        if (countConditions.size() == 0){
            result.setSuccess(false);
            List<String> items = new ArrayList<>();

            for (CountField countField : countFields) {
                items.add(buildRemainingClause(countField));
                if (sharedStrings != null){
                    // With non-null shared strings, this replaces the ConfigHolder instances with
                    // a new two-element array before leaving the loop.
                    ConfigHolder.setInstances(new ConfigHolder[2]);
                    break;
                }

            }
            result.setItems(items);
            return result;
        }
        CountCondition countCondition = null;
        if (countConditions.size() > 1){
            List<String> choices = Lists.newArrayList();
            for (int i = 0; i < countConditions.size(); i++) {
                choices.add(countConditions.get(i).getDisplayText());
                if (sharedStrings != null){
                    break;
                }
            }
            RadioChoiceDialog dialog = new RadioChoiceDialog(actionContext.getProject(), choices);
            if (!dialog.showAndGet()) {
                result.setSuccess(false);
                result.setShowDialog(false);
                return result;
            }
            countCondition = countConditions.get(dialog.getSelectedIndex());
        } else {
            countCondition = countConditions.get(0);
        }
        fillConditions(countCondition, actionContext);
        ElementInfo request = buildCountRequest(countCondition, actionContext);
        SqlInfo sqlInfo = ClassInfoProvider.getInstance().getSqlGenerator().generate(request);
        if (sqlInfo != null) {
            result.setSqlInfo(sqlInfo);
            result.setSuccess(true);
            if (sharedStrings == null) {
                return result;
            }
        }
        result.setSuccess(false);
        result.setShowDialog(false);
        return result;
    }

    /**
     * Holds three templates; buildRemainingClause uses entries 0 and 1 around a non-empty
     * remaining value and entry 2 alone.
     */
    private static final String[] templates;
    // 解码 buildRemainingClause 使用的字符串模板
    static {
        String str = "";
        int length = str.length();
        String[] strings = new String[3];
        char chunkLength = 14;
        int pos = -1;
        int flag = 0;
        // Reads the packed string as consecutive chunks. The first chunk is 14 characters long,
        // and the character right after each chunk gives the length of the next. Each decoded
        // chunk fills the next slot of strings in order.
        while (true) {
            pos++;
            char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                int key = 80;
                switch (i % 7) {
                    case 0: {
                        key = 44;
                        break;
                    }
                    case 1: {
                        key = 26;
                        break;
                    }
                    case 2: {
                        key = 37;
                        break;
                    }
                    case 3: {
                        key = 48;
                        break;
                    }
                    case 4: {
                        key = 88;
                        break;
                    }
                    case 5: {
                        key = 123;
                        break;
                    }
                    case 6: {
                        key = 29;
                        break;
                    }
                }
                // Each character is XORed with its position key XOR 80, so the key pattern repeats
                // every seven characters within a chunk.
                chars[i] = (char) (chars[i] ^ (key ^ 80));
            }
            // Interning makes equal template strings share one canonical instance.
            strings[flag++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = str.charAt(pos);
        }
        templates = strings;
    }
}
