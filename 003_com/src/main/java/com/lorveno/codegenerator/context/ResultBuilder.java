/*
 * Turns the candidates from method-name parsing into one generated method for find, update, delete
 * and count requests, and reports the outcome in a ResultHolder. Each public build method follows
 * the same path. With no candidates it fails and returns display names for the unparsed nodes.
 * With several it lets the user pick one in a SelectionDialog. The chosen candidate first has its
 * extra SQL gathered by prepareSqlStrings, then is wrapped in a GenerateContext copied from the
 * GenerateSettings and passed to the method generator of the settings' group. Display labels for
 * unnamed nodes come from a private string table that is decoded on first use and cached in a
 * static array.
 */
package com.lorveno.codegenerator.context;

import com.lorveno.codegenerator.config.ProfileHolder;
import com.lorveno.codegenerator.completion3.ColumnQuery;
import com.lorveno.codegenerator.completion3.TextUtils;
import com.lorveno.codegenerator.generate.GenerateSettings;
import com.lorveno.codegenerator.methodparser.ResultHolder;
import com.lorveno.codegenerator.methodparser.dialog.ExtraSqlDialog;
import com.lorveno.codegenerator.methodparser.model.base.FieldCondition;
import com.lorveno.codegenerator.methodparser.model.base.ParseNode;
import com.lorveno.codegenerator.methodparser.model.base.TypeDescriptor;
import com.lorveno.codegenerator.methodparser.model.delete.DeleteCondition;
import com.lorveno.codegenerator.methodparser.model.delete.GenerateResult;
import com.lorveno.codegenerator.methodparser.model.find.Criteria;
import com.lorveno.codegenerator.methodparser.model.find.CriteriaNode;
import com.lorveno.codegenerator.pagecache.PageLink;
import com.lorveno.codegenerator.pagecache.PageRecord;
import com.lorveno.codegenerator.methodparser.model.update.ConditionNode;
import com.lorveno.codegenerator.methodparser.model.update.UnparsedCondition;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.service.GeneratorManager;
import com.lorveno.codegenerator.table.SelectionDialog;
import com.google.common.collect.Lists;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * All members are static, including the shared decoded-string cache, so callers use the builder
 * methods without keeping an instance.
 */
public class ResultBuilder {

    /**
     * Builds the result for a find request: results are the parsed criteria, and nodes are read
     * only when results is empty, to produce candidate names. Success is true only when the
     * group's method generator returns a non-null MethodInfo, which is then stored in the holder.
     */
    public static ResultHolder buildFindResult(List<Criteria> results,
                                               List<CriteriaNode> nodes,
                                               GenerateSettings param) {
        ResultHolder result = new ResultHolder();

        // No candidate parsed: nothing is generated, and the holder gets one name per node in the
        // same order, so nodes must be non-null here while results must be non-null in every case.
        if (results.size() == 0){
            result.setSuccess(false);
            List<String> nodeNames = new ArrayList<>();
            for (CriteriaNode node : nodes) {
                nodeNames.add(resolveName(node));
            }
            result.setCandidateNames(nodeNames);
            return result;
        }

        // The dialog lists the names in the same order as results, so the selected index maps
        // straight back. For example, with three criteria, picking the second entry gives index 1
        // and results.get(1).
        if(results.size() > 1){
            List<String> nameList = Lists.newArrayList();
            for (int i = 0; i < results.size(); i++) {
                nameList.add(results.get(i).getDisplayText());
            }
            SelectionDialog dialog = new SelectionDialog(param.getProject(),nameList);
            // showAndGet blocks until the modal dialog closes and returns true only when the user
            // confirms.
            boolean b = dialog.showAndGet();
            if(!b){
                // dialog is cancelled , then just default is false
                result.setSuccess(false);
                result.setCancelled(false);
                return result;
            }else {
                // The index from the dialog is used directly on results with no range check of its
                // own.
                Criteria criteria = results.get(dialog.getSelectedIndex());
                // Extra SQL must be gathered before the context is built, so that any strings
                // collected into the criteria are already there when the criteria travels inside
                // the context to the generator.
                prepareSqlStrings(criteria, param);
                // The generator is looked up by group name on every call, and each call gets a
                // freshly built context, so no state carries over between requests.
                MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createFindOperation(criteria, param));
                // A null MethodInfo means nothing was generated; the code falls through to the
                // shared return, with success false and no MethodInfo set.
                if(methodInfo == null){
                    result.setSuccess(false);
                }else {
                    result.setMethodInfo(methodInfo);
                    result.setSuccess(true);
                    return result;
                }
                result.setCancelled(false);
                return result;
            }
        }else {
            // Exactly one candidate: it is used directly, with no dialog, and goes through the
            // same SQL preparation and generation steps as a selected one.
            Criteria criteria = results.get(0);
            prepareSqlStrings(criteria, param);
            MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createFindOperation(criteria, param));
            if(methodInfo == null){
                result.setSuccess(false);
            }else {
                result.setMethodInfo(methodInfo);
                result.setSuccess(true);
                return result;
            }
            result.setCancelled(false);
            return result;
        }

    }

    // collects the additional sql directly when requested, otherwise shows them in a dialog when there are any
    private static void prepareSqlStrings(TypeDescriptor typeDescriptor, GenerateSettings param) {
        // The group name and profile are fetched once here and passed to every
        // ColumnQuery.buildQuery call below.
        String groupName = param.getGroupName();
        Profile profile = ProfileHolder.getProfile();
        // Because && binds tighter than ||, this reads (unit-test mode && manager enabled) ||
        // autoCollect. An auto-collect descriptor therefore always takes the direct path, and in
        // unit-test mode the direct path is taken only while the manager is enabled.
        boolean needCheckMultiple = ApplicationManager.getApplication().isUnitTestMode() && GeneratorManager.isEnabled() || typeDescriptor.isAutoCollect();
        if(needCheckMultiple){
            // Direct path: the SQL is appended to the descriptor itself with no user interaction.
            collectSqlStrings(typeDescriptor, param, profile);
        }else {
            // When TextUtils.isEmpty reports the parts as empty, the flag is false whatever
            // GeneratorManager.isEnabled returns, so no query is run.
            boolean needQueryAnnotation = TextUtils.isEmpty(typeDescriptor.getParts()) ? false : GeneratorManager.isEnabled();
            if (needQueryAnnotation) {
                // Collects the SQL from every part only to test whether any exists. The strings
                // themselves are not kept here; the dialog below receives the whole descriptor
                // instead.
                List<String> emptyLists = Lists.newArrayList();
                for (FieldCondition condition : typeDescriptor.getParts()) {
                    // Same query call as in collectSqlStrings, with the same arguments, so both
                    // paths see the same SQL for a given part.
                    List<String> additionSqls = ColumnQuery.Companion.buildQuery(condition.getField(), condition.getCondition(),
                            param.getPsiClass(), profile, false, groupName).getSqlList();
                    emptyLists.addAll(additionSqls);
                }
                // The dialog opens only when at least one part produced SQL. Its return value is
                // ignored, so closing it either way still lets generation go on.
                if (emptyLists.size() > 0) {
                    // add additional sql lists.
                    new ExtraSqlDialog(param, typeDescriptor).showAndGet();
                }
            }
        }
    }

    /**
     * Appends, part by part and in part order, every SQL string buildQuery returns to the
     * descriptor's own list. Nothing is cleared or de-duplicated, so calling it twice on one
     * descriptor adds each string twice.
     */
    private static void collectSqlStrings(TypeDescriptor typeDescriptor, GenerateSettings param, Profile profile) {
        String groupName = param.getGroupName();
        // Parts with no SQL contribute nothing. An empty parts list leaves the descriptor's SQL
        // list untouched.
        for (FieldCondition condition : typeDescriptor.getParts()) {
            List<String> additionSqls = ColumnQuery.Companion.buildQuery(condition.getField(), condition.getCondition(), param.getPsiClass(), profile, false, groupName).getSqlList();
            // Inner-loop order keeps buildQuery's ordering within each part.
            for (String additionSql : additionSqls) {
                typeDescriptor.getSqlStrings().add(additionSql);
            }
        }
    }

    /**
     * Starts from the shared copy of the settings, then overrides the copied model with FIND and
     * attaches the chosen criteria.
     */
    private static GenerateContext createFindOperation(Criteria criteria, GenerateSettings param) {
        GenerateContext operation = createOperation(param);
        operation.setModel(ModelData.FIND);
        operation.setCriteria(criteria);
        return operation;
    }

    /**
     * Same pattern for updates: the model becomes UPDATE and the chosen ConditionNode is attached
     * as the condition node.
     */
    private static GenerateContext createUpdateOperation(ConditionNode criteria, GenerateSettings param) {
        GenerateContext operation = createOperation(param);
        operation.setModel(ModelData.UPDATE);
        operation.setConditionNode(criteria);
        return operation;
    }

    /**
     * Same pattern for deletes: the model becomes DELETE and the chosen GenerateResult is
     * attached.
     */
    private static GenerateContext createDeleteOperation(GenerateResult criteria, GenerateSettings param) {
        GenerateContext operation = createOperation(param);
        operation.setModel(ModelData.DELETE);
        operation.setGenerateResult(criteria);
        return operation;
    }

    /**
     * Same pattern for counts: the model becomes COUNT and the chosen PageRecord is attached.
     */
    private static GenerateContext createCountOperation(PageRecord criteria, GenerateSettings param) {
        GenerateContext operation = createOperation(param);
        operation.setModel(ModelData.COUNT);
        operation.setPageRecord(criteria);
        return operation;
    }

    /**
     * Copies thirteen fields from the settings into a new GenerateContext. Every create*Operation
     * method calls this first and then sets its own model and candidate. A setting that is not
     * copied here never reaches the method generator.
     */
    private static GenerateContext createOperation(GenerateSettings param) {
        GenerateContext operation = new GenerateContext();
        operation.setOutputPath(param.getOutputPath());
        operation.setPsiClass(param.getPsiClass());
        operation.setTemplateName(param.getTemplateName());
        operation.setSettings(param.getSettings());
        operation.setPackageName(param.getPackageName());
        operation.setModuleName(param.getModuleName());
        // The model copied here is always replaced by the caller's fixed model right after this
        // method returns.
        operation.setModel(param.getModel());
        operation.setProject(param.getProject());
        operation.setConfig(param.getConfig());
        operation.setXmlFile(param.getXmlFile());
        operation.setGroupName(param.getGroupName());
        operation.setSourceInfo(param.getSourceInfo());
        operation.setEncoding(param.getEncoding());
        return operation;
    }

    /**
     * Gives the display name for one unparsed node. Each node type the build methods pass in is
     * used through this single ParseNode parameter. A null or empty name (StringUtils.isEmpty)
     * yields one fixed decoded label; otherwise the name is placed between two decoded fragments.
     */
    private static String resolveName(ParseNode pageRecord) {
        if (StringUtils.isEmpty(pageRecord.getName())) {
            return decodeString(-8837, -7957);
        }
        return decodeString(-8838, -17372) + pageRecord.getName() + decodeString(-8839, -28322);
    }

    /**
     * Update version of buildFindResult: it takes parsed ConditionNodes plus the
     * UnparsedConditions used for the names. The flow and outcomes are identical, and only the
     * context builder differs.
     */
    public static ResultHolder buildUpdateResult(List<ConditionNode> results,
                                                 List<UnparsedCondition> nodes,
                                                 GenerateSettings param) {
        ResultHolder result = new ResultHolder();

        // No parsed update condition: each unparsed condition's name is returned for display, and
        // nothing is generated.
        if (results.size() == 0) {
            result.setSuccess(false);
            List<String> nodeNames = new ArrayList<>();
            for (UnparsedCondition node : nodes) {
                nodeNames.add(resolveName(node));
            }
            result.setCandidateNames(nodeNames);
            return result;
        }

        // Several conditions: dialog entries keep the order of results, so the chosen index
        // selects the matching ConditionNode.
        if (results.size() > 1) {
            List<String> nameList = Lists.newArrayList();
            for (int i = 0; i < results.size(); i++) {
                nameList.add(results.get(i).getDisplayText());
            }
            SelectionDialog dialog = new SelectionDialog(param.getProject(), nameList);
            boolean b = dialog.showAndGet();
            if (!b) {
                // dialog is cancelled , then just default is false
                result.setSuccess(false);
                result.setCancelled(false);
                return result;
            } else {
                // The confirmed selection's extra SQL is prepared first, then the update context
                // is built from it and generated.
                ConditionNode criteria = results.get(dialog.getSelectedIndex());
                prepareSqlStrings(criteria, param);
                MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createUpdateOperation(criteria, param));
                if (methodInfo == null) {
                    result.setSuccess(false);
                } else {
                    result.setMethodInfo(methodInfo);
                    result.setSuccess(true);
                    return result;
                }
                result.setCancelled(false);
                return result;
            }
        } else {
            // A single parsed condition skips the dialog and goes straight to SQL preparation and
            // generation.
            ConditionNode criteria = results.get(0);
            prepareSqlStrings(criteria, param);
            MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createUpdateOperation(criteria, param));
            // Null from the generator leaves success false and falls through to the shared return
            // below.
            if (methodInfo == null) {
                result.setSuccess(false);
            } else {
                result.setMethodInfo(methodInfo);
                result.setSuccess(true);
                return result;
            }
            result.setCancelled(false);
            return result;
        }
    }

    /**
     * Delete version: it takes GenerateResult candidates and DeleteCondition nodes for the names,
     * and builds its context with createDeleteOperation.
     */
    public static ResultHolder buildDeleteResult(List<GenerateResult> results,
                                                 List<DeleteCondition> nodes,
                                                 GenerateSettings param) {
        ResultHolder result = new ResultHolder();

        // No delete candidate: the names of the delete conditions are returned instead of a
        // method.
        if (results.size() == 0) {
            result.setSuccess(false);
            List<String> nodeNames = new ArrayList<>();
            for (DeleteCondition node : nodes) {
                nodeNames.add(resolveName(node));
            }
            result.setCandidateNames(nodeNames);
            return result;
        }

        // Several delete candidates: the user picks one, and cancelling returns before any SQL is
        // prepared.
        if (results.size() > 1) {
            List<String> nameList = Lists.newArrayList();
            for (int i = 0; i < results.size(); i++) {
                nameList.add(results.get(i).getDisplayText());
            }
            SelectionDialog dialog = new SelectionDialog(param.getProject(), nameList);
            boolean b = dialog.showAndGet();
            if (!b) {
                // dialog is cancelled , then just default is false
                result.setSuccess(false);
                result.setCancelled(false);
                return result;
            } else {
                // The chosen GenerateResult is taken by the dialog's index and prepared before its
                // context is built.
                GenerateResult criteria = results.get(dialog.getSelectedIndex());
                prepareSqlStrings(criteria, param);
                MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createDeleteOperation(criteria, param));
                if (methodInfo == null) {
                    result.setSuccess(false);
                } else {
                    result.setMethodInfo(methodInfo);
                    result.setSuccess(true);
                    return result;
                }
                result.setCancelled(false);
                return result;
            }
        } else {
            // One delete candidate: no dialog, straight to preparation and generation.
            GenerateResult criteria = results.get(0);
            prepareSqlStrings(criteria, param);
            MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createDeleteOperation(criteria, param));
            if (methodInfo == null) {
                result.setSuccess(false);
            } else {
                result.setMethodInfo(methodInfo);
                result.setSuccess(true);
                return result;
            }
            result.setCancelled(false);
            return result;
        }
    }

    /**
     * Count version: it takes PageRecord candidates and PageLink nodes for the names, and builds
     * its context with createCountOperation.
     */
    public static ResultHolder buildCountResult(List<PageRecord> results,
                                                List<PageLink> nodes,
                                                GenerateSettings param) {
        ResultHolder result = new ResultHolder();

        // No count candidate: the names of the page links are returned for display.
        if (results.size() == 0) {
            result.setSuccess(false);
            List<String> nodeNames = new ArrayList<>();
            for (PageLink node : nodes) {
                nodeNames.add(resolveName(node));
            }
            result.setCandidateNames(nodeNames);
            return result;
        }

        // Several count candidates: dialog entries follow the order of results, so the index maps
        // back to the matching PageRecord.
        if (results.size() > 1) {
            List<String> nameList = Lists.newArrayList();
            for (int i = 0; i < results.size(); i++) {
                nameList.add(results.get(i).getDisplayText());
            }
            SelectionDialog dialog = new SelectionDialog(param.getProject(), nameList);
            boolean b = dialog.showAndGet();
            if (!b) {
                // dialog is cancelled , then just default is false
                result.setSuccess(false);
                result.setCancelled(false);
                return result;
            } else {
                // The chosen PageRecord is prepared and then generated under the COUNT model.
                PageRecord criteria = results.get(dialog.getSelectedIndex());
                prepareSqlStrings(criteria, param);
                MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createCountOperation(criteria, param));
                if (methodInfo == null) {
                    result.setSuccess(false);
                } else {
                    result.setMethodInfo(methodInfo);
                    result.setSuccess(true);
                    return result;
                }
                result.setCancelled(false);
                return result;
            }
        } else {
            // One count candidate: it is used without a dialog.
            PageRecord criteria = results.get(0);
            prepareSqlStrings(criteria, param);
            MethodInfo methodInfo = GeneratorManager.getInstance(param.getGroupName()).getMethodGenerator().generate(createCountOperation(criteria, param));
            // Null from the generator means failure, reported through the shared return below.
            if (methodInfo == null) {
                result.setSuccess(false);
            } else {
                result.setMethodInfo(methodInfo);
                result.setSuccess(true);
                return result;
            }
            result.setCancelled(false);
            return result;
        }
    }

    // decodes the string table entry picked by the first key with the second key, caching the result
    private static String decodeString(int j, int i) {
        // The table index is the low 16 bits of j XOR a fixed mask. A j that maps outside the four
        // table entries throws ArrayIndexOutOfBoundsException before any cache lookup.
        String str = strings[65535 & (j ^ 0xffffdd7a)];
        // Decoding happens only the first time an index is asked for; later calls skip straight to
        // the cached value at the return.
        if (cache[65535 & (j ^ 0xffffdd7a)] == null) {
            char[] chars = str.toCharArray();
            // The low byte of the first character picks the base key through getKey. The first
            // character is itself decoded by the loop below like every other character.
            int f = (chars[0]) & 0xFF;
            int key = getKey(f);
            // Two starting keys come from i: the low byte for even positions and bits 8 to 15 for
            // odd ones, each minus the base key. A negative difference is wrapped into 0 to 255 by
            // adding 256; for example, 0x10 minus 0x20 gives -16, which becomes 240.
            int k = (i & 0xFF) - key;
            if (k < 0) {
                k += 256;
            }
            // Masking with 0xffff before shifting by 8 keeps only bits 8 to 15 of i, so the result
            // is already within 0 to 255 before the subtraction.
            int k1 = ((i & 0xffff) >>> 8) - key;
            if (k1 < 0) {
                k1 += 256;
            }
            // Even and odd positions each keep their own running key. Since a key never exceeds
            // 255, the XOR changes only the low byte of each 16-bit character, and the high byte
            // passes through unchanged.
            for (int indx = 0; indx < chars.length; indx++) {
                if (indx % 2 == 0) {
                    chars[indx] ^= k;
                    // After each use, the key is rotated right by three bits within eight bits and
                    // mixed with the character just decoded, so every output depends on all
                    // earlier characters of the same parity. For example, key 0x01 rotates to 0x20
                    // before the mix.
                    k = (((k >>> 3) | (k << 5)) ^ chars[indx]) & 0xFF;
                } else {
                    chars[indx] ^= k1;
                    k1 = (((k1 >>> 3) | (k1 << 5)) ^ chars[indx]) & 0xFF;
                }
            }
            // Interned so that repeated lookups of one index share a single String instance. The
            // slot stays non-null from now on.
            cache[65535 & (j ^ 0xffffdd7a)] = new String(chars).intern();
        }
        return cache[65535 & (j ^ 0xffffdd7a)];
    }

    /**
     * The encoded entries, reached only through decodeString at an index derived from its first
     * argument.
     */
    private final static String strings[] = {
            "߀敽楬娯睵龡蚑ꔨ䔨嘬ь뜀蠓䨨䤧趚龠萓烂虛찀䏕卹凬膤矂㕰㧐㣩",
            "衪㼲ᰇ뚦ﳂ匠揟㺮錊㱲搴쬔縆㠃㚪涴Ꞗ媉劊鵙Ἔᒁ㐖ꝼ뗉㰂弶奏ᜬ侨뫒쪔ﺊ겳榶쭽ꅘ뒖장ᴺ縴ᗠ臏뽨膄漋凟䘷〥钌ꬽ᷵럠ꥴ嬞熖暶麓ꫀ",
            "뽴槅ၭ亲줚ꇌ鮮쨚裫ꡚ曨詶︐柭칤ꇊﴍ鑴䬩༲ﲚ鋪ꩋ㞹鴇ཧ퐙꯬₎繬겯紾묨毦믳㕹뒰䠆뤕쪽阚⺞椒朞ởꙚ尿崱榴꿘鶌볩蔋憘",
            "䂜㏜쎨ꅹ퟼缊螽憝ꆕꨈꜱ枥",
    };

    /**
     * One slot per table entry, matching the four strings above; null means that entry has not
     * been decoded yet.
     */
    private final static String[] cache = new String[4];

    /**
     * A fixed byte-to-byte substitution used as the base key. Every input from 0 to 255 has its
     * own case. decodeString always passes a value masked to that range, so the fallback at the
     * end is never reached from there.
     */
    private static int getKey(int c) {
        switch (c) {
            case 0x0:
                return 0x3b;
            case 0x1:
                return 0xc3;
            case 0x2:
                return 0x7;
            case 0x3:
                return 0x88;
            case 0x4:
                return 0xf4;
            case 0x5:
                return 0x9f;
            case 0x6:
                return 0x28;
            case 0x7:
                return 0xa7;
            case 0x8:
                return 0x59;
            case 0x9:
                return 0x17;
            case 0xa:
                return 0x27;
            case 0xb:
                return 0x86;
            case 0xc:
                return 0xd0;
            case 0xd:
                return 0xd6;
            case 0xe:
                return 0x3f;
            case 0xf:
                return 0x6e;
            case 0x10:
                return 0x55;
            case 0x11:
                return 0xbf;
            case 0x12:
                return 0x94;
            case 0x13:
                return 0xcb;
            case 0x14:
                return 0x71;
            case 0x15:
                return 0x8e;
            case 0x16:
                return 0x45;
            case 0x17:
                return 0xbe;
            case 0x18:
                return 0x56;
            case 0x19:
                return 0x22;
            case 0x1a:
                return 0x26;
            case 0x1b:
                return 0xad;
            case 0x1c:
                return 0x53;
            case 0x1d:
                return 0x82;
            case 0x1e:
                return 0x25;
            case 0x1f:
                return 0xe6;
            case 0x20:
                return 0xa9;
            case 0x21:
                return 0x39;
            case 0x22:
                return 0x87;
            case 0x23:
                return 0x99;
            case 0x24:
                return 0xe;
            case 0x25:
                return 0x20;
            case 0x26:
                return 0xdd;
            case 0x27:
                return 0x64;
            case 0x28:
                return 0x9c;
            case 0x29:
                return 0x9e;
            case 0x2a:
                return 0x51;
            case 0x2b:
                return 0xee;
            case 0x2c:
                return 0xff;
            case 0x2d:
                return 0x2b;
            case 0x2e:
                return 0x1e;
            case 0x2f:
                return 0x8a;
            case 0x30:
                return 0xd8;
            case 0x31:
                return 0x24;
            case 0x32:
                return 0xda;
            case 0x33:
                return 0xdb;
            case 0x34:
                return 0x4f;
            case 0x35:
                return 0xec;
            case 0x36:
                return 0x5b;
            case 0x37:
                return 0x14;
            case 0x38:
                return 0xaa;
            case 0x39:
                return 0xf9;
            case 0x3a:
                return 0x6;
            case 0x3b:
                return 0x11;
            case 0x3c:
                return 0xde;
            case 0x3d:
                return 0x52;
            case 0x3e:
                return 0xe4;
            case 0x3f:
                return 0x8b;
            case 0x40:
                return 0x1a;
            case 0x41:
                return 0x65;
            case 0x42:
                return 0x73;
            case 0x43:
                return 0x34;
            case 0x44:
                return 0x1c;
            case 0x45:
                return 0x93;
            case 0x46:
                return 0x96;
            case 0x47:
                return 0x9d;
            case 0x48:
                return 0xa5;
            case 0x49:
                return 0x43;
            case 0x4a:
                return 0xbc;
            case 0x4b:
                return 0xb2;
            case 0x4c:
                return 0x9b;
            case 0x4d:
                return 0xfd;
            case 0x4e:
                return 0x68;
            case 0x4f:
                return 0x9a;
            case 0x50:
                return 0x4b;
            case 0x51:
                return 0x30;
            case 0x52:
                return 0x8c;
            case 0x53:
                return 0x46;
            case 0x54:
                return 0xc6;
            case 0x55:
                return 0x54;
            case 0x56:
                return 0x83;
            case 0x57:
                return 0xb0;
            case 0x58:
                return 0x38;
            case 0x59:
                return 0x6c;
            case 0x5a:
                return 0x58;
            case 0x5b:
                return 0xfc;
            case 0x5c:
                return 0xc9;
            case 0x5d:
                return 0x2e;
            case 0x5e:
                return 0x1;
            case 0x5f:
                return 0xb3;
            case 0x60:
                return 0xf3;
            case 0x61:
                return 0x19;
            case 0x62:
                return 0xd9;
            case 0x63:
                return 0x78;
            case 0x64:
                return 0x61;
            case 0x65:
                return 0x4c;
            case 0x66:
                return 0xe8;
            case 0x67:
                return 0xc1;
            case 0x68:
                return 0xf7;
            case 0x69:
                return 0xf8;
            case 0x6a:
                return 0xa;
            case 0x6b:
                return 0xf0;
            case 0x6c:
                return 0x1f;
            case 0x6d:
                return 0xac;
            case 0x6e:
                return 0x29;
            case 0x6f:
                return 0x2c;
            case 0x70:
                return 0x76;
            case 0x71:
                return 0xfb;
            case 0x72:
                return 0x72;
            case 0x73:
                return 0x7a;
            case 0x74:
                return 0x80;
            case 0x75:
                return 0xd2;
            case 0x76:
                return 0x23;
            case 0x77:
                return 0xa8;
            case 0x78:
                return 0x95;
            case 0x79:
                return 0x4d;
            case 0x7a:
                return 0x2;
            case 0x7b:
                return 0xb4;
            case 0x7c:
                return 0xcc;
            case 0x7d:
                return 0x3a;
            case 0x7e:
                return 0x35;
            case 0x7f:
                return 0x37;
            case 0x80:
                return 0x5f;
            case 0x81:
                return 0xd3;
            case 0x82:
                return 0x9;
            case 0x83:
                return 0xf2;
            case 0x84:
                return 0xe1;
            case 0x85:
                return 0x66;
            case 0x86:
                return 0xc2;
            case 0x87:
                return 0x6f;
            case 0x88:
                return 0x2f;
            case 0x89:
                return 0xb9;
            case 0x8a:
                return 0xe2;
            case 0x8b:
                return 0xb5;
            case 0x8c:
                return 0xaf;
            case 0x8d:
                return 0xb8;
            case 0x8e:
                return 0xe7;
            case 0x8f:
                return 0x49;
            case 0x90:
                return 0xeb;
            case 0x91:
                return 0xc8;
            case 0x92:
                return 0x7b;
            case 0x93:
                return 0xd5;
            case 0x94:
                return 0x3d;
            case 0x95:
                return 0x48;
            case 0x96:
                return 0x5c;
            case 0x97:
                return 0x31;
            case 0x98:
                return 0xfa;
            case 0x99:
                return 0x6d;
            case 0x9a:
                return 0xe5;
            case 0x9b:
                return 0x3c;
            case 0x9c:
                return 0x32;
            case 0x9d:
                return 0xfe;
            case 0x9e:
                return 0x74;
            case 0x9f:
                return 0xb1;
            case 0xa0:
                return 0x21;
            case 0xa1:
                return 0x67;
            case 0xa2:
                return 0xb6;
            case 0xa3:
                return 0xa1;
            case 0xa4:
                return 0x8d;
            case 0xa5:
                return 0x7f;
            case 0xa6:
                return 0x1b;
            case 0xa7:
                return 0x60;
            case 0xa8:
                return 0xc7;
            case 0xa9:
                return 0x42;
            case 0xaa:
                return 0x79;
            case 0xab:
                return 0xc4;
            case 0xac:
                return 0x36;
            case 0xad:
                return 0xf6;
            case 0xae:
                return 0x15;
            case 0xaf:
                return 0x6b;
            case 0xb0:
                return 0x6a;
            case 0xb1:
                return 0x5e;
            case 0xb2:
                return 0xe3;
            case 0xb3:
                return 0x3;
            case 0xb4:
                return 0xcd;
            case 0xb5:
                return 0xf1;
            case 0xb6:
                return 0xdc;
            case 0xb7:
                return 0x13;
            case 0xb8:
                return 0x5a;
            case 0xb9:
                return 0x2a;
            case 0xba:
                return 0x4e;
            case 0xbb:
                return 0xbd;
            case 0xbc:
                return 0x40;
            case 0xbd:
                return 0x69;
            case 0xbe:
                return 0xc0;
            case 0xbf:
                return 0xa0;
            case 0xc0:
                return 0x70;
            case 0xc1:
                return 0xb7;
            case 0xc2:
                return 0x10;
            case 0xc3:
                return 0x92;
            case 0xc4:
                return 0xdf;
            case 0xc5:
                return 0xd7;
            case 0xc6:
                return 0xa6;
            case 0xc7:
                return 0xea;
            case 0xc8:
                return 0xd4;
            case 0xc9:
                return 0x98;
            case 0xca:
                return 0xf5;
            case 0xcb:
                return 0x77;
            case 0xcc:
                return 0x12;
            case 0xcd:
                return 0x1d;
            case 0xce:
                return 0xb;
            case 0xcf:
                return 0x7d;
            case 0xd0:
                return 0x47;
            case 0xd1:
                return 0x3e;
            case 0xd2:
                return 0x90;
            case 0xd3:
                return 0xd;
            case 0xd4:
                return 0xef;
            case 0xd5:
                return 0x81;
            case 0xd6:
                return 0x85;
            case 0xd7:
                return 0x4;
            case 0xd8:
                return 0xae;
            case 0xd9:
                return 0xc5;
            case 0xda:
                return 0xcf;
            case 0xdb:
                return 0x41;
            case 0xdc:
                return 0xe0;
            case 0xdd:
                return 0xed;
            case 0xde:
                return 0x5d;
            case 0xdf:
                return 0x0;
            case 0xe0:
                return 0x7e;
            case 0xe1:
                return 0xba;
            case 0xe2:
                return 0xce;
            case 0xe3:
                return 0xc;
            case 0xe4:
                return 0x75;
            case 0xe5:
                return 0x16;
            case 0xe6:
                return 0x8;
            case 0xe7:
                return 0x91;
            case 0xe8:
                return 0x84;
            case 0xe9:
                return 0x8f;
            case 0xea:
                return 0x62;
            case 0xeb:
                return 0x97;
            case 0xec:
                return 0xa3;
            case 0xed:
                return 0xd1;
            case 0xee:
                return 0xbb;
            case 0xef:
                return 0xca;
            case 0xf0:
                return 0x33;
            case 0xf1:
                return 0xe9;
            case 0xf2:
                return 0xa2;
            case 0xf3:
                return 0x4a;
            case 0xf4:
                return 0x2d;
            case 0xf5:
                return 0x18;
            case 0xf6:
                return 0xab;
            case 0xf7:
                return 0x50;
            case 0xf8:
                return 0x7c;
            case 0xf9:
                return 0x57;
            case 0xfa:
                return 0xa4;
            case 0xfb:
                return 0xf;
            case 0xfc:
                return 0x44;
            case 0xfd:
                return 0x5;
            case 0xfe:
                return 0x63;
            case 0xff:
                return 0x89;

        }
        // Inputs outside 0 to 255 match no case and are returned unchanged.
        return c;
    }


}
