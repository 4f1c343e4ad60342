/*
 * Supplies the IDE references and presentation for a literal that names a class, a parameter path
 * or a class plus its members. getReferences first checks the parent: as the second child of a
 * CLASS_DECLARATION TripleElement, the text yields only Java class references. Otherwise the text
 * becomes a chain of ParameterReference objects, one per separated segment, or a class reference
 * set followed by member references. getReference and the presentation both build on these. A
 * static table filled at class load is decoded entry by entry through decodeString, which caches
 * each result.
 */
package com.app.injection.lang.psi.impl;

import com.app.injection.ElementTypes;
import com.telrevo.visitor.TripleElement;
import com.lorveno.codegenerator.completion.ClassMemberReference;
import com.lorveno.codegenerator.reference.NestedMemberReference;
import com.lorveno.codegenerator.completion.ParameterReference;
import com.google.common.collect.Lists;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceSet;
import com.intellij.util.PlatformIcons;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

 abstract class ClassNameLiteral extends ConfigAwarePsiElement {
    /**
     * Seven-entry mask used by unpack; the entry is chosen by a character's index within its chunk
     * modulo 7 and is XORed with the per-call key.
     */
    private static final int[] CHUNK_MASK = {88, 98, 45, 72, 74, 74, 80};

    /**
     * A 256-entry table indexed by the low byte of an encrypted entry's first character; the value
     * found is subtracted from both seed bytes in decodeString.
     */
    private static final int[] SUBSTITUTION = {
            182, 252, 172, 63, 217, 40, 98, 6, 29, 59,
            151, 249, 77, 133, 68, 1, 21, 73, 199, 76,
            53, 209, 126, 127, 97, 0, 70, 185, 42, 149,
            20, 225, 13, 157, 41, 95, 175, 85, 207, 10,
            230, 7, 174, 227, 56, 123, 229, 237, 231, 169,
            250, 43, 39, 161, 143, 71, 136, 163, 147, 150,
            167, 120, 233, 15, 201, 112, 148, 245, 159, 105,
            47, 9, 83, 165, 180, 2, 203, 158, 124, 177,
            210, 87, 111, 86, 35, 44, 61, 49, 122, 162,
            223, 96, 140, 75, 32, 196, 114, 238, 214, 138,
            241, 130, 94, 236, 102, 36, 189, 219, 27, 38,
            170, 168, 62, 79, 194, 23, 176, 188, 88, 166,
            4, 152, 54, 81, 12, 89, 135, 204, 247, 30,
            45, 5, 28, 14, 107, 248, 206, 198, 50, 106,
            78, 191, 67, 193, 118, 218, 55, 82, 31, 139,
            144, 137, 117, 155, 171, 113, 178, 134, 100, 99,
            17, 37, 222, 72, 64, 69, 184, 24, 243, 186,
            22, 108, 251, 119, 57, 91, 25, 18, 129, 226,
            255, 173, 190, 232, 109, 65, 74, 179, 33, 46,
            11, 220, 244, 208, 213, 164, 192, 66, 216, 110,
            142, 58, 60, 211, 234, 195, 51, 228, 187, 215,
            202, 84, 8, 239, 90, 242, 221, 131, 145, 125,
            183, 121, 141, 205, 240, 153, 246, 48, 115, 200,
            154, 3, 160, 26, 212, 132, 101, 181, 34, 254,
            197, 16, 104, 103, 52, 235, 80, 253, 92, 128,
            93, 146, 224, 116, 19, 156
    };

    /**
     * Filled once by the static block; an index here matches the same index in DECODED_STRINGS.
     */
    private static final String[] ENCRYPTED_STRINGS;
    /**
     * Cache of decoded entries; a slot stays null until decodeString first asks for it.
     */
    private static final String[] DECODED_STRINGS;

    // Builds the encrypted string table; entries are decoded lazily by decodeString.
    static {
        String[] table = new String[8];
        // The first call writes from slot 0 and returns the next free slot, so the second call
        // appends after it and both fill one eight-slot array.
        int count = unpack("", 6, 7, table, 0);
        unpack("", 4, 40, table, count);
        ENCRYPTED_STRINGS = table;
        DECODED_STRINGS = new String[8];
    }

    /**
     * Splits packed into chunks and XORs each character with key ^ CHUNK_MASK[k % 7], storing
     * interned results from slot count onward. Only the first chunk's length is passed in; every
     * later length is read from the character just before that chunk. It returns the slot after
     * the last one written. A length reaching past the end of packed makes substring throw.
     */
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ CHUNK_MASK[k % 7]));
            }
            table[count++] = new String(chars).intern();
            position += chunkLength;
            // Stops once a chunk ends at or beyond the end, so no length character is read past
            // the last chunk.
            if (position >= packed.length()) {
                return count;
            }
            // each following chunk is prefixed by its length
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    protected ClassNameLiteral(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public ItemPresentation getPresentation() {
        // Shows the VALUE_TOKEN child's text with the parameter icon.
        return new PresentationData(findValueElement().getText(), null, PlatformIcons.PARAMETER_ICON, null);
    }

    private PsiElement findValueElement() {
        return findNotNullChildByType(ElementTypes.VALUE_TOKEN);
    }

    @Override
    @NotNull
    public PsiReference[] getReferences() {
        List<PsiReference> list = Lists.newArrayList();
        String classValue = getText();
        // The value's range inside this element, so every reference range below is relative to the
        // element's own text.
        TextRange valueTextRange = ElementManipulators.getValueTextRange(this);
        PsiElement parent = this.getParent();
        // Only as the second child of a class declaration does the text resolve purely as a Java
        // class name; this branch returns early and skips the parameter and member cases.
        if (parent instanceof TripleElement && ((TripleElement) parent).getType().equals(ElementTypes.CLASS_DECLARATION) && this.equals(((TripleElement) parent).getSecondChild())) {
            ClassRefProvider classRefProvider = new ClassRefProvider(this);
            JavaClassReference[] classReferences = new JavaClassReferenceSet(getText(), this, valueTextRange.getStartOffset(), false, classRefProvider).getAllReferences();
            list.addAll(Arrays.asList(classReferences));
            return list.toArray(new PsiReference[0]);
        } else if (!classValue.contains("") && !classValue.contains("")) {
            // One reference spans the whole value; the text serves as both name and full path,
            // with an empty enclosing path.
            list.add(new ParameterReference(this, getText(), getText(), "", valueTextRange, true));
        } else if (classValue.contains("") && !classValue.contains("")) {
            String[] locations = classValue.split(decodeString(-6048, 11797));
            int offset = valueTextRange.getStartOffset();
            StringBuilder totalSr = new StringBuilder();
            for (int i = 0; i < locations.length; i++) {
                String s = locations[i];
                // Taken before appending s, so each segment's enclosing path is the accumulated
                // prefix of the earlier segments.
                String enclosedEle = totalSr.toString();
                if (i == 0) {
                    totalSr.append(s);
                    // With value start 1 and first segment "ab", the range is 1..3 and offset
                    // moves to 3.
                    list.add(new ParameterReference(this, s, totalSr.toString(), "", new TextRange(offset, offset
                            + s.length()), true));
                    offset = offset + s.length();
                } else {
                    totalSr.append("" + s);
                    offset = offset + s.length();
                    // Clamps the end to the value range; with a value end of 10 and offset 11, the
                    // range ends at 10.
                    int endOffset = offset > valueTextRange.getEndOffset() ? valueTextRange.getEndOffset() : offset;
                    list.add(new ParameterReference(this, s, totalSr.toString(), enclosedEle, new TextRange(offset - s.length(), endOffset), true));
                }

                // skip the separator
                offset++;

            }

        } else if (classValue.startsWith("")) {
            // Counts the references added so far; each nested member receives this count as its
            // position.
            int numberOfClass = 0;
            // Drops the leading character before splitting into the class part and an optional
            // member part.
            String[] members = classValue.substring(1, classValue.length()).split("");
            if (members.length >= 1) {
                String className = members[0];
                JavaClassReferenceProvider provider = new ClassRefSetProvider(this);
                provider.setOption(JavaClassReferenceProvider.NOT_ENUM, false);
                // Allows '$' in names so nested classes written in binary form still resolve.
                provider.setOption(JavaClassReferenceProvider.ALLOW_DOLLAR_NAMES, true);
                // The start offset adds 1 to skip the leading character dropped above.
                ClassRefSet referenceSet = new ClassRefSet(this, className, this,
                        valueTextRange.getStartOffset() + 1, false, provider);
                List<JavaClassReference> datas = Arrays.asList(referenceSet.getAllReferences());
                numberOfClass = numberOfClass + datas.size();
                list.addAll(datas);
            }
            // Member references are built only when exactly one class part and one member part are
            // present.
            if (members.length == 2) {
                String classJustName = members[0];
                String memberValue = members[1];
                int offset2 = 0;
                String[] resoult = memberValue.split(decodeString(-6048, 11797));
                for (int i = 0; i < resoult.length; i++) {
                    String s = resoult[i];
                    if (i == 0) {
                        // the first member starts after the leading character, the class name and one separator
                        offset2 = valueTextRange.getStartOffset() + 1 + classJustName.length() + 1;
                        list.add(new ClassMemberReference(this, classJustName, s,
                                offset2, resoult.length == 1));
                        offset2 = offset2 + s.length() + 1;
                        numberOfClass = numberOfClass + 1;
                    } else {
                        NestedMemberReference ref = new NestedMemberReference(this, s, offset2, numberOfClass);
                        numberOfClass = numberOfClass + 1;
                        list.add(ref);
                        // the next member starts after s and one separator
                        offset2 = offset2 + s.length() + 1;
                    }
                }
            }
        }

        return list.toArray(new PsiReference[0]);
    }

    @Override
    public PsiReference getReference() {
        // Rebuilds the full list on each call and returns its first element, or null when the list
        // is empty.
        PsiReference[] references = getReferences();
        return references.length > 0 ? references[0] : null;
    }

    /**
     * Turns the id into a table index, then derives two running keys from the seed's low and high
     * bytes minus a shift taken from SUBSTITUTION. Even positions use one key and odd positions
     * the other. After each character its key is rotated and mixed with the decoded character, so
     * every output depends on those before it at the same parity. The interned result is cached
     * for later calls.
     */
    private static String decodeString(int id, int seed) {
        int index = (id ^ 0xffffe861) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            int shift = SUBSTITUTION[chars[0] & 0xff];
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                // Wraps a negative key into 0..255; for example -5 becomes 251.
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int k = 0; k < chars.length; k++) {
                if (k % 2 == 0) {
                    chars[k] = (char) (chars[k] ^ evenKey);
                    // (k >>> 3 | k << 5) & 0xff is an 8-bit right rotation by three, so 0x01
                    // becomes 0x20, which is then XORed with the just-decoded character.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
                } else {
                    chars[k] = (char) (chars[k] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }
}
