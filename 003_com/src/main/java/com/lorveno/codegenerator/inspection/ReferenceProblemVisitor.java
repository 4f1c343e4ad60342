/*
 * Reports unresolved references and unsupported names as error-level problems on a ProblemsHolder,
 * as a CodeElementVisitor with two entry points. visitJumpNode starts from a code element that
 * carries references. It finds the language-injection host and works out the enclosing class and
 * method, either from a UAST literal or from an XML tag. It then flags each reference that does
 * not resolve, attaching quick fixes from ReferenceInspection. visitFieldRef checks a name against
 * InspectionConstants, then applies name-specific checks to the owner's call node. Every message
 * and compared name comes from decryptString, which reads the two static tables that class
 * initialisation fills before any visit can run.
 */
package com.lorveno.codegenerator.inspection;

import com.lorveno.codegenerator.lang.support.InjectedReference;
import com.lorveno.codegenerator.visitor.ElementHolder;
import com.lorveno.codegenerator.visitor.CodeElement;
import com.lorveno.codegenerator.visitor.MethodRef;
import com.lorveno.codegenerator.visitor.ElementOwner;
import com.lorveno.codegenerator.visitor.CodeElementVisitor;
import com.lorveno.codegenerator.completion3.StringTable;
import com.lorveno.codegenerator.completion3.AnnotationHelper;
import com.lorveno.codegenerator.constants.InspectionConstants;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import kotlin.Pair;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UastContext;

/**
 * Instances are created with the inspection and the problems holder they report into; they keep no
 * per-visit state, so one visitor can handle many elements in sequence.
 */
class ReferenceProblemVisitor extends CodeElementVisitor {
    /**
     * Destination for every problem registered by both visit methods.
     */
    final ProblemsHolder holder;
    final ReferenceInspection owner;

    /**
     * Holds 14 entries, filled once by the static initializer and indexed by the slot that
     * decryptString derives from its id.
     */
    private static final String[] encryptedStrings;
    /**
     * Same length as the table above; a slot stays null until decryptString first computes it and
     * is returned directly afterwards.
     */
    private static final String[] stringCache;

    // Splits the packed blobs into chunks and unmasks each one into the encrypted string table.
    static {
        // Sized 14 to match stringCache; count is the next free slot and advances once per chunk
        // from either blob.
        String[] decoded = new String[14];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Initial chunk length 8 for the first blob; each later length is read from the character
        // just after the previous chunk, so every chunk after the first is preceded by its own
        // length character.
        char chunkLength = '\b';
        int pos = -1;
        decodeLoop:
        while (true) {
            int xorKey = 38;
            // The pre-increment runs before pos + chunkLength is evaluated, so with pos at -1 the
            // first chunk spans indexes 0 to 7; after a chunk, pos += chunkLength lands on the
            // next length character and this ++pos steps past it.
            String chunk = blob.substring(++pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int k = 0;
                do {
                    int mask;
                    // The mask repeats every 7 characters, and each character is XORed with xorKey
                    // ^ mask; for example index 8 gives 8 % 7 = 1, mask 17, and with xorKey 38 the
                    // character is XORed with 38 ^ 17 = 55.
                    switch (k % 7) {
                        case 0:
                            mask = 72;
                            break;
                        case 1:
                            mask = 17;
                            break;
                        case 2:
                            mask = 21;
                            break;
                        case 3:
                            mask = 126;
                            break;
                        case 4:
                            mask = 83;
                            break;
                        case 5:
                            mask = 55;
                            break;
                        default:
                            mask = 18;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (xorKey ^ mask));
                    k++;
                } while (k < chars.length);
                // Interning makes equal table entries share one instance.
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < blobLength) {
                            chunkLength = blob.charAt(pos);
                            break;
                        }
                        break decodeLoop;
                    default:
                        // First-blob chunk: after storing, a remaining length character restarts
                        // the outer loop, which resets xorKey to 38 and mode to -1 for the next
                        // chunk.
                        decoded[count++] = value;
                        if ((pos += chunkLength) < blobLength) {
                            chunkLength = blob.charAt(pos);
                            continue decodeLoop;
                        }
                        // First blob exhausted: switch to the second blob with a first chunk
                        // length of 9 and pos reset to -1, then fall through to read that chunk
                        // with key 15 and mode 0.
                        blob = "";
                        blobLength = blob.length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                xorKey = 15;
                chunk = blob.substring(++pos, pos + chunkLength);
                mode = 0;
            }
        }
        // Published only after both blobs are processed; the cache starts empty and is filled
        // lazily by decryptString.
        encryptedStrings = decoded;
        stringCache = new String[14];
    }

    /**
     * Only stores its arguments; nothing is computed until a visit method is called.
     */
    ReferenceProblemVisitor(ReferenceInspection inspection, ProblemsHolder problemsHolder) {
        owner = inspection;
        holder = problemsHolder;
    }




    /**
     * Reports each unresolved reference of an element inside an injection host. The steps are:
     * find the host, derive a class and method pair, skip when generation is disabled for that
     * method, then register one error per reference whose resolve returns null.
     */
    @Override public void visitJumpNode(@NotNull CodeElement element) {


        PsiReference[] references = (element).getReferences();
        // Without references there is nothing to report, and returning here avoids the host lookup
        // and UAST conversion below.
        if (references.length <= 0 ) {
            return;
        }

        Project project = element.getProject();

        UElement uElement;
        InjectedLanguageManager instance = InjectedLanguageManager.getInstance(project);
        // Only elements injected into a host are handled; for an element that is not injected the
        // host is null and nothing is reported.
        PsiLanguageInjectionHost host = instance.getInjectionHost(element);
        if (host==null) {
            return;
        }
        // The host is converted to UAST so a source-code literal can be told apart from other
        // hosts; passing a null class asks for no specific UAST type.
        uElement = ((UastContext) ServiceManager.getService(project,
            UastContext.class)).convertElementWithParent(
            host, (Class)null);
        Pair<PsiClass, PsiMethod> psi;
        // Literal branch: the enclosing PsiMethod is found from the literal's Java PSI, then its
        // containing class; if either is missing, nothing is reported.
        if (uElement instanceof ULiteralExpression) {

            PsiMethod method = PsiTreeUtil.getContextOfType(uElement.getJavaPsi(),PsiMethod.class);
            if (method == null ) {
                return;
            }
            PsiClass psiClass = method.getContainingClass();
            if (psiClass == null ) {
                return;
            }
            psi = new Pair<PsiClass, PsiMethod>(psiClass, method);

        }else {
            // Any non-literal host is treated as XML: the enclosing tag is looked up, and the
            // class and method pair comes from that tag.
            XmlTag xmlTag = StringTable.findXmlAttributes.findXmlTag(host , true);
            if (xmlTag == null) {
                return;
            }
            psi = StringTable.findXmlAttributes.findClassAndMethod(xmlTag);


        }
        // Only the XML branch can leave this null, since the literal branch always builds a pair
        // or returns.
        if (psi == null) {
            return;
        }
        // Generation settings are checked on the method half of the pair; when disabled, no
        // reference of this element is reported, resolved or not.
        boolean disabledGen = AnnotationHelper.PsiElementHelper.isDisabled(project, psi.getSecond());
        if (disabledGen) {
            return;
        }
        // An indexed loop is used because the position i is passed to createQuickFixes along with
        // the whole references array.
        for (int i = 0; i < references.length; i++) {
            PsiReference reference = references[i];
            // Only references whose resolve returns null are reported; resolving ones are skipped.
            if (reference.resolve()  != null) {
                continue;
            }
            LocalQuickFix[] fix = ReferenceInspection.createQuickFixes(references, psi,i, reference);
            // The problem is placed on the reference's own element with its range in that element,
            // so only the reference text is highlighted; the message comes from slot 29553 ^ 29562
            // = 11.
            holder.registerProblem(reference.getElement(),

                decryptString(29553, -6587), ProblemHighlightType.ERROR, reference.getRangeInElement(), fix);
        }

    }

    /**
     * Validates a field reference name and, for certain names, the call node of its owner. A blank
     * name is ignored, and a name outside SUPPORTED_NAMES is flagged on the ref itself. A
     * supported name picks one of three checks by comparing the text with names from the string
     * table; supported names matching none of them get no further check.
     */
    @Override public void visitFieldRef(@NotNull ElementHolder fieldHolder) {

        MethodRef ref = fieldHolder.getRef();
        String refText = ref.getText();
        // Returns when the text is null, empty or only whitespace, as StringUtils.isNotBlank is
        // false for all three.
        if (!StringUtils.isNotBlank(refText)) {
            return;
        }
        // An unsupported name is flagged across the whole ref element, with no text range, and the
        // return skips the name-specific checks.
        if (!InspectionConstants.SUPPORTED_NAMES.contains(refText)) {
            holder.registerProblem(ref,

                decryptString(29554, 9291), ProblemHighlightType.ERROR);
            return;
        }
        // The owner and its call node may each be null; every branch below checks both, so a ref
        // without them produces no further problems.
        ElementOwner owner = fieldHolder.getOwner();
        // These three names (table slots 0, 9 and 7) share one check: each unresolved reference of
        // the owner's call node is reported with the message from slot 2, limited to the
        // reference's range.
        if (refText.equals(decryptString(29562, 17325)) ||
            refText.equals(decryptString(29555, 12713)) ||
            refText.equals(decryptString(29565, -17839))
            ) {
            if (owner != null && owner.getCallNode() != null) {
                PsiReference[] references = (owner.getCallNode())
                    .getReferences();
                for (PsiReference reference : references) {
                    if (reference.resolve() == null) {
                        holder.registerProblem(reference.getElement(),
                            decryptString(29560, 17625), ProblemHighlightType.ERROR, reference.getRangeInElement());
                    }
                }
            }

        } else if (refText.equals(decryptString(29558, -9616))) {
            if (owner != null && owner.getCallNode() != null) {
                PsiReference[] references = ((owner).getCallNode()).getReferences();
                boolean hasInjectedReference = false;
                // The loop does not stop once an InjectedReference is seen, so every unresolved
                // reference is still reported whatever the flag holds.
                for (PsiReference reference : references) {
                    if (reference instanceof InjectedReference) {
                        hasInjectedReference = true;
                    }
                    if (reference.resolve() == null) {
                        holder.registerProblem(reference.getElement(),
                            decryptString(29560, 17625), ProblemHighlightType.ERROR, reference.getRangeInElement());
                    }
                }
                // Reported once per call node, after the loop, over the whole node; this also
                // fires when the call node has no references at all.
                if (!hasInjectedReference) {
                    holder.registerProblem((owner).getCallNode(),
                        decryptString(29567, -16825), ProblemHighlightType.ERROR);
                }
            }

        } else if (refText.equals(decryptString(29563, 4016))) {
            if (owner != null && owner.getCallNode() != null){
                String valueText = (owner).getCallNode().getText();
                if (!InspectionConstants.SUPPORTED_VALUES.contains(valueText)) {
                    holder.registerProblem((owner).getCallNode(),
                        decryptString(29564, -15087), ProblemHighlightType.ERROR);
                }
            }

        }

    }

    // Decrypts an entry of the string table on first use and caches it.
    private static String decryptString(int id, int seed) {
        // The id is turned into a table slot by XOR with 29562 and masking to 16 bits, for example
        // 29553 ^ 29562 = 11; only ids that map into 0 to 13 address the 14-entry tables.
        int key = id ^ 29562;
        key &= 65535;
        // The result is cached per slot, so the seed only affects the first call for a slot; later
        // calls return the stored string whatever seed they pass.
        if (stringCache[key] == null) {
            char[] charArray = encryptedStrings[key].toCharArray();
            int keyNibble1;
            // The starting value comes from a 256-entry lookup on the low byte of the entry's
            // first character; cases 0 to 254 are listed and the default covers 255. The first
            // character is then transformed like the rest in the loop below.
            switch (charArray[0]&0xff) {
                case 0:
                    keyNibble1 = 178;
                    break;
                case 1:
                    keyNibble1 = 24;
                    break;
                case 2:
                    keyNibble1 = 23;
                    break;
                case 3:
                    keyNibble1 = 84;
                    break;
                case 4:
                    keyNibble1 = 255;
                    break;
                case 5:
                    keyNibble1 = 189;
                    break;
                case 6:
                    keyNibble1 = 136;
                    break;
                case 7:
                    keyNibble1 = 233;
                    break;
                case 8:
                    keyNibble1 = 105;
                    break;
                case 9:
                    keyNibble1 = 19;
                    break;
                case 10:
                    keyNibble1 = 244;
                    break;
                case 11:
                    keyNibble1 = 217;
                    break;
                case 12:
                    keyNibble1 = 77;
                    break;
                case 13:
                    keyNibble1 = 40;
                    break;
                case 14:
                    keyNibble1 = 228;
                    break;
                case 15:
                    keyNibble1 = 196;
                    break;
                case 16:
                    keyNibble1 = 154;
                    break;
                case 17:
                    keyNibble1 = 46;
                    break;
                case 18:
                    keyNibble1 = 95;
                    break;
                case 19:
                    keyNibble1 = 225;
                    break;
                case 20:
                    keyNibble1 = 44;
                    break;
                case 21:
                    keyNibble1 = 212;
                    break;
                case 22:
                    keyNibble1 = 180;
                    break;
                case 23:
                    keyNibble1 = 86;
                    break;
                case 24:
                    keyNibble1 = 246;
                    break;
                case 25:
                    keyNibble1 = 124;
                    break;
                case 26:
                    keyNibble1 = 240;
                    break;
                case 27:
                    keyNibble1 = 226;
                    break;
                case 28:
                    keyNibble1 = 100;
                    break;
                case 29:
                    keyNibble1 = 143;
                    break;
                case 30:
                    keyNibble1 = 221;
                    break;
                case 31:
                    keyNibble1 = 203;
                    break;
                case 32:
                    keyNibble1 = 10;
                    break;
                case 33:
                    keyNibble1 = 188;
                    break;
                case 34:
                    keyNibble1 = 67;
                    break;
                case 35:
                    keyNibble1 = 11;
                    break;
                case 36:
                    keyNibble1 = 135;
                    break;
                case 37:
                    keyNibble1 = 147;
                    break;
                case 38:
                    keyNibble1 = 249;
                    break;
                case 39:
                    keyNibble1 = 192;
                    break;
                case 40:
                    keyNibble1 = 103;
                    break;
                case 41:
                    keyNibble1 = 21;
                    break;
                case 42:
                    keyNibble1 = 171;
                    break;
                case 43:
                    keyNibble1 = 156;
                    break;
                case 44:
                    keyNibble1 = 58;
                    break;
                case 45:
                    keyNibble1 = 61;
                    break;
                case 46:
                    keyNibble1 = 69;
                    break;
                case 47:
                    keyNibble1 = 55;
                    break;
                case 48:
                    keyNibble1 = 237;
                    break;
                case 49:
                    keyNibble1 = 159;
                    break;
                case 50:
                    keyNibble1 = 91;
                    break;
                case 51:
                    keyNibble1 = 115;
                    break;
                case 52:
                    keyNibble1 = 123;
                    break;
                case 53:
                    keyNibble1 = 248;
                    break;
                case 54:
                    keyNibble1 = 118;
                    break;
                case 55:
                    keyNibble1 = 48;
                    break;
                case 56:
                    keyNibble1 = 137;
                    break;
                case 57:
                    keyNibble1 = 214;
                    break;
                case 58:
                    keyNibble1 = 216;
                    break;
                case 59:
                    keyNibble1 = 170;
                    break;
                case 60:
                    keyNibble1 = 250;
                    break;
                case 61:
                    keyNibble1 = 17;
                    break;
                case 62:
                    keyNibble1 = 138;
                    break;
                case 63:
                    keyNibble1 = 94;
                    break;
                case 64:
                    keyNibble1 = 111;
                    break;
                case 65:
                    keyNibble1 = 5;
                    break;
                case 66:
                    keyNibble1 = 43;
                    break;
                case 67:
                    keyNibble1 = 168;
                    break;
                case 68:
                    keyNibble1 = 166;
                    break;
                case 69:
                    keyNibble1 = 31;
                    break;
                case 70:
                    keyNibble1 = 129;
                    break;
                case 71:
                    keyNibble1 = 93;
                    break;
                case 72:
                    keyNibble1 = 14;
                    break;
                case 73:
                    keyNibble1 = 165;
                    break;
                case 74:
                    keyNibble1 = 3;
                    break;
                case 75:
                    keyNibble1 = 160;
                    break;
                case 76:
                    keyNibble1 = 251;
                    break;
                case 77:
                    keyNibble1 = 6;
                    break;
                case 78:
                    keyNibble1 = 109;
                    break;
                case 79:
                    keyNibble1 = 101;
                    break;
                case 80:
                    keyNibble1 = 204;
                    break;
                case 81:
                    keyNibble1 = 229;
                    break;
                case 82:
                    keyNibble1 = 205;
                    break;
                case 83:
                    keyNibble1 = 72;
                    break;
                case 84:
                    keyNibble1 = 199;
                    break;
                case 85:
                    keyNibble1 = 242;
                    break;
                case 86:
                    keyNibble1 = 50;
                    break;
                case 87:
                    keyNibble1 = 2;
                    break;
                case 88:
                    keyNibble1 = 211;
                    break;
                case 89:
                    keyNibble1 = 29;
                    break;
                case 90:
                    keyNibble1 = 218;
                    break;
                case 91:
                    keyNibble1 = 25;
                    break;
                case 92:
                    keyNibble1 = 252;
                    break;
                case 93:
                    keyNibble1 = 30;
                    break;
                case 94:
                    keyNibble1 = 0;
                    break;
                case 95:
                    keyNibble1 = 191;
                    break;
                case 96:
                    keyNibble1 = 39;
                    break;
                case 97:
                    keyNibble1 = 57;
                    break;
                case 98:
                    keyNibble1 = 128;
                    break;
                case 99:
                    keyNibble1 = 210;
                    break;
                case 100:
                    keyNibble1 = 173;
                    break;
                case 101:
                    keyNibble1 = 1;
                    break;
                case 102:
                    keyNibble1 = 201;
                    break;
                case 103:
                    keyNibble1 = 82;
                    break;
                case 104:
                    keyNibble1 = 26;
                    break;
                case 105:
                    keyNibble1 = 85;
                    break;
                case 106:
                    keyNibble1 = 8;
                    break;
                case 107:
                    keyNibble1 = 7;
                    break;
                case 108:
                    keyNibble1 = 194;
                    break;
                case 109:
                    keyNibble1 = 47;
                    break;
                case 110:
                    keyNibble1 = 116;
                    break;
                case 111:
                    keyNibble1 = 202;
                    break;
                case 112:
                    keyNibble1 = 142;
                    break;
                case 113:
                    keyNibble1 = 167;
                    break;
                case 114:
                    keyNibble1 = 254;
                    break;
                case 115:
                    keyNibble1 = 155;
                    break;
                case 116:
                    keyNibble1 = 13;
                    break;
                case 117:
                    keyNibble1 = 219;
                    break;
                case 118:
                    keyNibble1 = 157;
                    break;
                case 119:
                    keyNibble1 = 36;
                    break;
                case 120:
                    keyNibble1 = 56;
                    break;
                case 121:
                    keyNibble1 = 149;
                    break;
                case 122:
                    keyNibble1 = 121;
                    break;
                case 123:
                    keyNibble1 = 209;
                    break;
                case 124:
                    keyNibble1 = 223;
                    break;
                case 125:
                    keyNibble1 = 41;
                    break;
                case 126:
                    keyNibble1 = 18;
                    break;
                case 127:
                    keyNibble1 = 76;
                    break;
                case 128:
                    keyNibble1 = 185;
                    break;
                case 129:
                    keyNibble1 = 177;
                    break;
                case 130:
                    keyNibble1 = 60;
                    break;
                case 131:
                    keyNibble1 = 193;
                    break;
                case 132:
                    keyNibble1 = 15;
                    break;
                case 133:
                    keyNibble1 = 106;
                    break;
                case 134:
                    keyNibble1 = 35;
                    break;
                case 135:
                    keyNibble1 = 182;
                    break;
                case 136:
                    keyNibble1 = 190;
                    break;
                case 137:
                    keyNibble1 = 215;
                    break;
                case 138:
                    keyNibble1 = 139;
                    break;
                case 139:
                    keyNibble1 = 108;
                    break;
                case 140:
                    keyNibble1 = 107;
                    break;
                case 141:
                    keyNibble1 = 198;
                    break;
                case 142:
                    keyNibble1 = 152;
                    break;
                case 143:
                    keyNibble1 = 172;
                    break;
                case 144:
                    keyNibble1 = 186;
                    break;
                case 145:
                    keyNibble1 = 78;
                    break;
                case 146:
                    keyNibble1 = 63;
                    break;
                case 147:
                    keyNibble1 = 4;
                    break;
                case 148:
                    keyNibble1 = 33;
                    break;
                case 149:
                    keyNibble1 = 96;
                    break;
                case 150:
                    keyNibble1 = 231;
                    break;
                case 151:
                    keyNibble1 = 130;
                    break;
                case 152:
                    keyNibble1 = 113;
                    break;
                case 153:
                    keyNibble1 = 75;
                    break;
                case 154:
                    keyNibble1 = 112;
                    break;
                case 155:
                    keyNibble1 = 236;
                    break;
                case 156:
                    keyNibble1 = 88;
                    break;
                case 157:
                    keyNibble1 = 132;
                    break;
                case 158:
                    keyNibble1 = 208;
                    break;
                case 159:
                    keyNibble1 = 102;
                    break;
                case 160:
                    keyNibble1 = 34;
                    break;
                case 161:
                    keyNibble1 = 59;
                    break;
                case 162:
                    keyNibble1 = 73;
                    break;
                case 163:
                    keyNibble1 = 183;
                    break;
                case 164:
                    keyNibble1 = 148;
                    break;
                case 165:
                    keyNibble1 = 53;
                    break;
                case 166:
                    keyNibble1 = 126;
                    break;
                case 167:
                    keyNibble1 = 241;
                    break;
                case 168:
                    keyNibble1 = 151;
                    break;
                case 169:
                    keyNibble1 = 187;
                    break;
                case 170:
                    keyNibble1 = 70;
                    break;
                case 171:
                    keyNibble1 = 161;
                    break;
                case 172:
                    keyNibble1 = 243;
                    break;
                case 173:
                    keyNibble1 = 164;
                    break;
                case 174:
                    keyNibble1 = 119;
                    break;
                case 175:
                    keyNibble1 = 158;
                    break;
                case 176:
                    keyNibble1 = 99;
                    break;
                case 177:
                    keyNibble1 = 98;
                    break;
                case 178:
                    keyNibble1 = 150;
                    break;
                case 179:
                    keyNibble1 = 9;
                    break;
                case 180:
                    keyNibble1 = 176;
                    break;
                case 181:
                    keyNibble1 = 239;
                    break;
                case 182:
                    keyNibble1 = 52;
                    break;
                case 183:
                    keyNibble1 = 49;
                    break;
                case 184:
                    keyNibble1 = 122;
                    break;
                case 185:
                    keyNibble1 = 133;
                    break;
                case 186:
                    keyNibble1 = 125;
                    break;
                case 187:
                    keyNibble1 = 146;
                    break;
                case 188:
                    keyNibble1 = 89;
                    break;
                case 189:
                    keyNibble1 = 247;
                    break;
                case 190:
                    keyNibble1 = 68;
                    break;
                case 191:
                    keyNibble1 = 37;
                    break;
                case 192:
                    keyNibble1 = 163;
                    break;
                case 193:
                    keyNibble1 = 224;
                    break;
                case 194:
                    keyNibble1 = 74;
                    break;
                case 195:
                    keyNibble1 = 54;
                    break;
                case 196:
                    keyNibble1 = 92;
                    break;
                case 197:
                    keyNibble1 = 80;
                    break;
                case 198:
                    keyNibble1 = 97;
                    break;
                case 199:
                    keyNibble1 = 220;
                    break;
                case 200:
                    keyNibble1 = 110;
                    break;
                case 201:
                    keyNibble1 = 222;
                    break;
                case 202:
                    keyNibble1 = 27;
                    break;
                case 203:
                    keyNibble1 = 42;
                    break;
                case 204:
                    keyNibble1 = 253;
                    break;
                case 205:
                    keyNibble1 = 230;
                    break;
                case 206:
                    keyNibble1 = 235;
                    break;
                case 207:
                    keyNibble1 = 64;
                    break;
                case 208:
                    keyNibble1 = 234;
                    break;
                case 209:
                    keyNibble1 = 206;
                    break;
                case 210:
                    keyNibble1 = 90;
                    break;
                case 211:
                    keyNibble1 = 145;
                    break;
                case 212:
                    keyNibble1 = 65;
                    break;
                case 213:
                    keyNibble1 = 22;
                    break;
                case 214:
                    keyNibble1 = 104;
                    break;
                case 215:
                    keyNibble1 = 28;
                    break;
                case 216:
                    keyNibble1 = 114;
                    break;
                case 217:
                    keyNibble1 = 175;
                    break;
                case 218:
                    keyNibble1 = 174;
                    break;
                case 219:
                    keyNibble1 = 51;
                    break;
                case 220:
                    keyNibble1 = 45;
                    break;
                case 221:
                    keyNibble1 = 16;
                    break;
                case 222:
                    keyNibble1 = 20;
                    break;
                case 223:
                    keyNibble1 = 117;
                    break;
                case 224:
                    keyNibble1 = 144;
                    break;
                case 225:
                    keyNibble1 = 83;
                    break;
                case 226:
                    keyNibble1 = 162;
                    break;
                case 227:
                    keyNibble1 = 200;
                    break;
                case 228:
                    keyNibble1 = 87;
                    break;
                case 229:
                    keyNibble1 = 169;
                    break;
                case 230:
                    keyNibble1 = 81;
                    break;
                case 231:
                    keyNibble1 = 179;
                    break;
                case 232:
                    keyNibble1 = 62;
                    break;
                case 233:
                    keyNibble1 = 79;
                    break;
                case 234:
                    keyNibble1 = 66;
                    break;
                case 235:
                    keyNibble1 = 131;
                    break;
                case 236:
                    keyNibble1 = 238;
                    break;
                case 237:
                    keyNibble1 = 227;
                    break;
                case 238:
                    keyNibble1 = 181;
                    break;
                case 239:
                    keyNibble1 = 232;
                    break;
                case 240:
                    keyNibble1 = 71;
                    break;
                case 241:
                    keyNibble1 = 245;
                    break;
                case 242:
                    keyNibble1 = 197;
                    break;
                case 243:
                    keyNibble1 = 195;
                    break;
                case 244:
                    keyNibble1 = 127;
                    break;
                case 245:
                    keyNibble1 = 153;
                    break;
                case 246:
                    keyNibble1 = 213;
                    break;
                case 247:
                    keyNibble1 = 207;
                    break;
                case 248:
                    keyNibble1 = 12;
                    break;
                case 249:
                    keyNibble1 = 134;
                    break;
                case 250:
                    keyNibble1 = 120;
                    break;
                case 251:
                    keyNibble1 = 38;
                    break;
                case 252:
                    keyNibble1 = 184;
                    break;
                case 253:
                    keyNibble1 = 32;
                    break;
                case 254:
                    keyNibble1 = 141;
                    break;
                default:
                    keyNibble1 = 140;
                    break;
            }
            // k1 is the seed's low byte minus the table value, wrapped into 0 to 255; for seed
            // -6587 the low byte is 69, so a table value of 100 gives 69 - 100 + 256 = 225.
            int k1 = (seed & 255) - keyNibble1;
            if (k1 < 0) {
                k1 += 256;
            }
            // The second key uses bits 8 to 15 of the seed; for -6587 that byte is 230, so a table
            // value of 100 gives 130, needing no wrap.
            int baseOffset2 = ((seed & 65535) >>> 8) - keyNibble1;
            if (baseOffset2 < 0) {
                baseOffset2 += 256;
            }
            // Even positions use k1 and odd positions use baseOffset2, so the string is handled as
            // two interleaved streams with independent keys.
            for (int i2 = 0; i2 < charArray.length; i2++) {
                if (i2 % 2 == 0) {
                    charArray[i2] = (char) (charArray[i2] ^ k1);
                    // After each character, the key is rotated right by 3 within 8 bits and XORed
                    // with the character just produced, so every output depends on all earlier
                    // characters of the same parity; the & 255 keeps the key in one byte.
                    k1 = ((k1 >>> 3 | k1 << 5) ^ charArray[i2]) & 255;
                } else {
                    charArray[i2] = (char) (charArray[i2] ^ baseOffset2);
                    baseOffset2 = ((baseOffset2 >>> 3 | baseOffset2 << 5) ^ charArray[i2]) & 255;
                }
            }
            // Stored interned, so repeated lookups return the same instance and the comparisons
            // against these names in visitFieldRef see one shared string per slot.
            stringCache[key] = new String(charArray).intern();
        }
        // Returns the cached value for the slot, whether it was computed on this call or on an
        // earlier one.
        return stringCache[key];
    }
}
