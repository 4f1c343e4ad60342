/*
 * Infers Java PSI types and constant values for expressions in an injected-language tree, and sets
 * up class-reference completion options for type markers. inferPsiType walks the tree recursively.
 * Literals map to primitive or class types, and name literals resolve through their last reference
 * to a method return type or field type. Wrapper nodes hand off to one child, and binary nodes
 * either give boolean or combine their operand types the way Java combines them for '+'. The
 * literal type and literal value lookups both branch on the element type of the literal's first
 * AST child. Error messages and some class names come from a string table that the static
 * initializer fills once; decodeString decodes each slot on demand and caches it.
 */
package com.app.injection.lang.psi.impl;

import com.app.injection.lang.ElementTypes;
import com.telrevo.visitor.BranchElement;
import com.telrevo.visitor.ChildListElement;
import com.telrevo.visitor.CompositeElement;
import com.telrevo.visitor.ContainerElement;
import com.telrevo.visitor.ListElement;
import com.telrevo.visitor.ListHolderElement;
import com.telrevo.visitor.NamedElement;
import com.telrevo.visitor.NullableElement;
import com.telrevo.visitor.PairElement;
import com.telrevo.visitor.SlotElement;
import com.telrevo.visitor.TokenType;
import com.telrevo.visitor.TripleElement;
import com.telrevo.visitor.TypeMarker;
import com.telrevo.visitor.TypedElement;
import com.telrevo.visitor.TypedNode;
import com.telrevo.visitor.ValueElement;
import com.lorveno.codegenerator.completion.ParameterReference;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.TypeConversionUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless helper with static methods only; its only shared state is the string table set up once
 * in the static initializer and the decode cache that decodeString fills later.
 */
public class ExpressionTypeResolver {
    /**
     * Holds the 13 masked entries the static initializer builds. decodeString reads slot i here
     * and writes only to decodedStringCache, so this array is not changed after class
     * initialization.
     */
    private static final String[] encodedStrings;
    /**
     * One cache slot per entry of encodedStrings, with the same length of 13. A null slot means
     * the entry has not been requested yet; decodeString fills it on first use and returns the
     * stored interned string on every later call with the same index.
     */
    private static final String[]
            decodedStringCache;

    /**
     * Returns the PSI type of an expression node, or null when no type can be found. Each node
     * kind either maps directly to a type or hands off to exactly one child, so the recursion goes
     * down a single path and ends at a literal, a resolved reference or an unhandled node. A null
     * argument returns null at once, which lets callers pass possibly missing children without
     * checking them first.
     */
    @Nullable
    public static PsiType inferPsiType(@Nullable TypedNode node) {
        if (node == null) {
            return null;
        } else if (node instanceof ValueElement) {
            // Literal nodes never recurse; their type comes entirely from the element type of
            // their first AST child.
            return getLiteralPsiType((ValueElement) node);
        } else if (node instanceof ClassNameLiteral) {
            ClassNameLiteral classNameLiteral = (ClassNameLiteral) node;
            // Only the last reference counts. For a dotted name with three references, index 2
            // gives the type and the earlier qualifiers are ignored; with zero references the
            // method returns null.
            int length = classNameLiteral.getReferences().length;
            if (length > 0) {
                PsiReference reference = classNameLiteral.getReferences()[length - 1];
                // A parameter reference already carries its resolved type, so it is returned
                // without calling resolve().
                if (reference instanceof ParameterReference) {
                    return ((ParameterReference) reference).getResolvedType();
                }

                // An unresolved reference returns null. A target that is neither a method nor a
                // field, such as a class or a local symbol, also returns null, so callers cannot
                // tell these two cases apart.
                PsiElement target = reference.resolve();
                if (target == null) return null;
                if (target instanceof PsiMethod) {
                    return ((PsiMethod) target).getReturnType();
                } else if (target instanceof PsiField) {
                    return ((PsiField) target).getType();
                } else {
                    return null;
                }
            }
            return null;
        } else if (node instanceof CompositeElement) {
            // Only the first child is checked. A composite whose first child is neither a child
            // list nor a value gives null and does not reach the checks further down.
            PsiElement first = ((CompositeElement) node).getFirstChild();
            if (first instanceof ChildListElement) {
                return ExpressionTypeResolver.inferPsiType((ChildListElement) first);
            } else {
                if (first instanceof ValueElement) {
                    // The cast narrows the argument to a value element, so this recursive call
                    // goes into the literal branch above.
                    return inferPsiType((ValueElement) first);
                } else {
                    return null;
                }
            }
        } else if (node instanceof SlotElement) {
            // A slot element yields the element type of its first child's type, not the whole
            // type.
            PsiElement part = node.getFirstChild();
            if (part instanceof ChildListElement) {
                PsiType partType = ExpressionTypeResolver.inferPsiType((ChildListElement) part);
                if (partType != null) {
                    // getDeepComponentType strips every array dimension: String[][] gives String,
                    // and a non-array type comes back unchanged.
                    return partType.getDeepComponentType();
                }
            }
        }

        // a slot element whose first child yields no type goes on through the checks below
        if (node instanceof BranchElement) {
            // Branch elements take their type from the second child only, so the first child never
            // affects the result.
            return ExpressionTypeResolver.inferPsiType(((BranchElement) node).getSecondChild());
        } else if (node instanceof TripleElement) {
            TripleElement tripleElement = (TripleElement) node;
            TokenType operationType = tripleElement.getType();
            // Any operator token listed here makes the whole expression boolean without inferring
            // either operand, so even untyped operands give a result.
            if (operationType.equals(ElementTypes.FIRST_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.SECOND_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.THIRD_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.FOURTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.FIFTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.SIXTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.SEVENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.EIGHTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.NINTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.TENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.ELEVENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.TWELFTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.THIRTEENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.FOURTEENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.THIRD_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.FIFTEENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.SIXTEENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.TENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.SEVENTEENTH_BOOLEAN_OPERATOR) || operationType.equals(ElementTypes.EIGHTEENTH_BOOLEAN_OPERATOR)) {
                return PsiType.BOOLEAN;
            } else {
                // Despite its name, getPsiType here returns the left operand node; together with
                // getSecondChild it supplies both sides for the binary type calculation.
                TypedNode left = tripleElement.getPsiType();
                TypedNode right = tripleElement.getSecondChild();
                // Every other operator is typed as if it were '+'. Numeric operands get binary
                // numeric promotion (int with double gives double), and a String on either side
                // gives String. The same operand rule therefore applies to all non-boolean
                // operators.
                return TypeConversionUtil.calcTypeForBinaryExpression(inferPsiType(left), inferPsiType(right), JavaTokenType.PLUS, true);
            }
        } else if (node instanceof NamedElement) {
            // Named elements pass through to the node that follows them, so the name itself adds
            // nothing to the type.
            return ExpressionTypeResolver.inferPsiType(((NamedElement) node).getNextNode());
        } else if (node instanceof NullableElement) {
            // The parameter is reassigned to the wrapped node before the recursive call; a null
            // wrapped node ends the recursion at the null check.
            node = ((NullableElement) node).getPsiType();
            return ExpressionTypeResolver.inferPsiType(node);
        } else {
            // Any node kind not handled above, including a slot whose child gives no type, results
            // in null.
            return null;
        }
    }

    /**
     * Maps a literal's token kind to a PSI type. The method expects the node to have at least one
     * AST child, and it throws for token kinds it does not know instead of returning null.
     */
    private static PsiType getLiteralPsiType(ValueElement node) {
        // The first AST child holds the literal token itself, so its element type alone decides
        // the branch.
        IElementType type = node.getNode().getFirstChildNode().getElementType();
        if (type == ElementTypes.STRING_LITERAL) {
            // The String type is built in the node's own resolve scope, so it comes from the JDK
            // visible to that module.
            return PsiType.getJavaLangString(node.getManager(), node.getResolveScope());
        } else if (type == ElementTypes.CHARACTER_LITERAL) {
            return PsiType.CHAR;
        } else if (type == ElementTypes.INTEGER_LITERAL) {
            return PsiType.INT;
        } else if (type == ElementTypes.BIG_INTEGER_LITERAL) {
            // The class type is created from a fully qualified name stored in table slot 9
            // (decodeString(-20173, ...) gives (-20173 ^ 0xFFFFB13A) & 0xFFFF = 9), and it
            // resolves in the node's scope.
            return JavaPsiFacade.getInstance(node.getProject()).getElementFactory().createTypeByFQClassName(decodeString(-20173, -4000), node.getResolveScope());
        } else if (type == ElementTypes.DOUBLE_LITERAL) {
            return PsiType.DOUBLE;
        } else if (type == ElementTypes.BIG_DECIMAL_LITERAL) {
            // As in the branch above, but the class name comes from slot 5, since (-20161 ^
            // 0xFFFFB13A) & 0xFFFF = 5.
            return JavaPsiFacade.getInstance(node.getProject()).getElementFactory().createTypeByFQClassName(decodeString(-20161, 23416), node.getResolveScope());
        } else if (type != ElementTypes.TRUE_KEYWORD && type != ElementTypes.FALSE_KEYWORD) {
            if (type == ElementTypes.NULL_KEYWORD) {
                return PsiType.NULL;
            } else {
                // The message joins table entries 8 and 3 with the unexpected element type and the
                // node text. The exception reaches the caller of inferPsiType because nothing here
                // catches it.
                throw new IllegalArgumentException(decodeString(-20174, 19454) + type + decodeString(-20167, -5842) + node.getText());
            }
        } else {
            return PsiType.BOOLEAN;
        }
    }

    /**
     * Returns the Java value a literal denotes, using the same token checks as getLiteralPsiType.
     * A null result means the literal was the null keyword; unknown token kinds throw instead of
     * returning null.
     */
    @Nullable
    static Object getLiteralValue(ValueElement valueElement) {
        // Reads the same first-child element type as getLiteralPsiType, so a literal that has a
        // type here also has a value here.
        IElementType elementType = valueElement.getNode().getFirstChildNode().getElementType();
        String text = valueElement.getText();
        if (elementType == ElementTypes.STRING_LITERAL) {
            return StringUtil.unquoteString(text);
        } else if (elementType == ElementTypes.CHARACTER_LITERAL) {
            // Character literals are unquoted the same way as strings, so the value is a
            // one-character String rather than a Character.
            return StringUtil.unquoteString(text);
        } else if (elementType == ElementTypes.INTEGER_LITERAL) {
            // parseInt accepts only plain decimal int text; text outside the int range, such as
            // 2147483648, throws NumberFormatException.
            return Integer.parseInt(text);
        } else if (elementType == ElementTypes.BIG_INTEGER_LITERAL) {
            // The final character of the text is dropped before parsing, so a six-character
            // literal passes its first five characters to BigInteger. getTextLength is used for
            // the cut, so it has to match text.length().
            return new BigInteger(text.substring(0, valueElement.getTextLength() - 1));
        } else if (elementType == ElementTypes.DOUBLE_LITERAL) {
            return Double.parseDouble(text);
        } else if (elementType == ElementTypes.BIG_DECIMAL_LITERAL) {
            // Drops the last character in the same way as the big-integer branch, then parses the
            // rest as a BigDecimal.
            return new BigDecimal(text.substring(0, valueElement.getTextLength() - 1));
        } else if (elementType != ElementTypes.TRUE_KEYWORD && elementType != ElementTypes.FALSE_KEYWORD) {
            if (elementType == ElementTypes.NULL_KEYWORD) {
                return null;
            } else {
                // Built like the message in getLiteralPsiType, but the first part comes from table
                // slot 11 ((-20175 ^ 0xFFFFB13A) & 0xFFFF = 11).
                throw new IllegalArgumentException(decodeString(-20175, -21094) + elementType + decodeString(-20167, -5842) + text);
            }
        } else {
            // Boolean.valueOf ignores case for "true"; any other text, including "false", gives
            // Boolean.FALSE.
            return Boolean.valueOf(text);
        }
    }

    /**
     * Number of items in the list element; an empty list gives 0.
     */
    static int sizeOf(ListElement listElement) {
        return listElement.getItems().size();
    }

    /**
     * Sets options on the provider according to where the type marker sits. Only two parent kinds
     * change anything; for any other parent the provider keeps the options it already has.
     */
    static void configureClassReference(TypeMarker typeMarker, JavaClassReferenceProvider javaClassReferenceProvider) {
        PsiElement containingChild = typeMarker.getParent();
        // Inside a container or pair element, only concrete classes that are not interfaces and
        // not enums are allowed.
        if (containingChild instanceof ContainerElement || containingChild instanceof PairElement) {
            javaClassReferenceProvider.setOption(JavaClassReferenceProvider.CONCRETE, Boolean.TRUE);
            javaClassReferenceProvider.setOption(JavaClassReferenceProvider.NOT_INTERFACE, Boolean.TRUE);
            javaClassReferenceProvider.setOption(JavaClassReferenceProvider.NOT_ENUM, Boolean.TRUE);
        } else if (containingChild instanceof ListHolderElement) {
            javaClassReferenceProvider.setOption(JavaClassReferenceProvider.CONCRETE, Boolean.TRUE);
            javaClassReferenceProvider.setOption(JavaClassReferenceProvider.INSTANTIATABLE, Boolean.TRUE);
            // singletonList gives a one-element, immutable list, so exactly one super class is
            // allowed.
            javaClassReferenceProvider.setOption(JavaClassReferenceProvider.SUPER_CLASSES, Collections.singletonList(decodeString(-20166, -22955)));
        }

    }

    /**
     * Returns the operator token type of a triple element, meaning the first child that matches
     * the token set.
     */
    @NotNull
    static TokenType getChildElementType(TripleElement tripleElement) {
        // findChildByType returns the first matching child only; if several children match, any
        // after the first are ignored.
        ASTNode child = tripleElement.getNode().findChildByType(com.app.injection.lang.psi.ElementTypes.fifteenthTokenSet);
        // The assertion runs only when assertions are enabled. Without them, a missing child
        // causes a NullPointerException on the next line instead of this message built from table
        // slot 1.
        assert child != null : decodeString(-20165, -13018) + tripleElement.getText() + "";
        // The cast expects every type in the token set to be a TokenType.
        return (TokenType) child.getElementType();
    }

    /**
     * Same lookup as getChildElementType but on a typed element with a different token set; its
     * assertion message starts with table slot 12.
     */
    @NotNull
    static TokenType getNameElementType(TypedElement typedElement) {
        ASTNode child = typedElement.getNode().findChildByType(com.app.injection.lang.psi.ElementTypes.twelfthTokenSet);
        assert child != null : decodeString(-20170, -11458) + typedElement.getText() + "";
        return (TokenType) child.getElementType();
    }

    /**
     * Returns the identifier text of a named element; the element is expected to contain an
     * IDENTIFIER child.
     */
    @NotNull
    static String getChildText(NamedElement namedElement) {
        ASTNode child = namedElement.getNode().findChildByType(ElementTypes.IDENTIFIER);
        // With assertions disabled, a missing identifier causes a NullPointerException in getText
        // below.
        assert child != null;
        return child.getText();
    }

    // Unpacks the string table: two packed blocks of length-prefixed, masked chunks.
    static {
        // The two blocks together fill all 13 slots. count keeps increasing across both loops, so
        // the second block continues where the first stopped.
        String[] strings = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Character value 13 is the length of the first chunk in this block. Each later length is
        // read from the character that follows the previous chunk.
        char chunkLength = '\r';
        // Starting at -1 lets the increment at the top of the loop put the first chunk at index 0.
        // On later rounds the same increment steps past the length character.
        int position = -1;
        while (true) {
            position++;
            // Chunks in the first block are unmasked with key 96.
            strings[count++] = unmaskChunk(packed.substring(position, position + chunkLength), 96);
            // Moves to the length character after this chunk. The loop stops once that index
            // reaches the end of the packed text, so the final chunk has no length character after
            // it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else {
                break;
            }
        }

        packed = "";
        packedLength = ""
                .length();
        // The second block's first chunk is 45 characters long, since '-' has character value 45.
        chunkLength = '-';
        position = -1;
        while (true) {
            position++;
            // Chunks in the second block are unmasked with key 112, so the same text would unmask
            // differently in each block.
            strings[count++] = unmaskChunk(packed.substring(position, position + chunkLength), 112);
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else {
                break;
            }
        }

        // The arrays are assigned only once both loops have finished, so decodeString always sees
        // the complete table.
        encodedStrings = strings;
        // The cache starts with every slot null, so each entry is decoded on first request.
        decodedStringCache = new String[13];
    }

    /**
     * Reverses the per-block masking of one chunk. The do-while loop touches index 0 before
     * checking the length, so the chunk must be non-empty or indexing fails.
     */
    private static String unmaskChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            // The mask repeats every seven positions, so characters at index 0, 7 and 14 get the
            // same mask.
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 0x60;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 74;
                    break;
            }

            // Each character is XORed with key ^ mask. Applying the same XOR again restores the
            // input, so masking and unmasking are the same operation.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            ++i;
        } while (i < chars.length);
        // The result is interned, so equal entries share one String instance.
        return new String(chars).intern();
    }

    // Decodes one entry of the string table on first use and caches it.
    private static String decodeString(int index, int key) {
        // The low 16 bits of index ^ 0xFFFFB13A give the slot. For -20173, which is 0xFFFFB133,
        // the XOR gives 9. Every index used in this class gives a slot from 0 to 12, within the
        // 13-entry arrays.
        int i = (index ^ 0xFFFFB13A) & 0xFFFF;
        // Decodes at most once per slot. Later calls skip the work and return the cached, interned
        // string.
        if (decodedStringCache[i] == null) {
            char[] encodedBytes = encodedStrings[i].toCharArray();
            int key_length;
            // The low byte of the entry's first character picks a per-entry offset from this
            // 256-way table, and the default case covers byte 255. That first character is also
            // decoded by the loop below, so it appears in the output.
            switch (encodedBytes[0] & 0xFF) {
                case 0:
                    key_length = 105;
                    break;
                case 1:
                    key_length = 29;
                    break;
                case 2:
                    key_length = 73;
                    break;
                case 3:
                    key_length = 10;
                    break;
                case 4:
                    key_length = 55;
                    break;
                case 5:
                    key_length = 31;
                    break;
                case 6:
                    key_length = 132;
                    break;
                case 7:
                    key_length = 80;
                    break;
                case 8:
                    key_length = 34;
                    break;
                case 9:
                    key_length = 112;
                    break;
                case 10:
                    key_length = 4;
                    break;
                case 11:
                    key_length = 143;
                    break;
                case 12:
                    key_length = 43;
                    break;
                case 13:
                    key_length = 78;
                    break;
                case 14:
                    key_length = 72;
                    break;
                case 15:
                    key_length = 183;
                    break;
                case 16:
                    key_length = 94;
                    break;
                case 17:
                    key_length = 77;
                    break;
                case 18:
                    key_length = 181;
                    break;
                case 19:
                    key_length = 74;
                    break;
                case 20:
                    key_length = 215;
                    break;
                case 21:
                    key_length = 245;
                    break;
                case 22:
                    key_length = 24;
                    break;
                case 23:
                    key_length = 219;
                    break;
                case 24:
                    key_length = 56;
                    break;
                case 25:
                    key_length = 249;
                    break;
                case 26:
                    key_length = 116;
                    break;
                case 27:
                    key_length = 135;
                    break;
                case 28:
                    key_length = 234;
                    break;
                case 29:
                    key_length = 244;
                    break;
                case 30:
                    key_length = 82;
                    break;
                case 31:
                    key_length = 149;
                    break;
                case 32:
                    key_length = 198;
                    break;
                case 33:
                    key_length = 185;
                    break;
                case 34:
                    key_length = 187;
                    break;
                case 35:
                    key_length = 238;
                    break;
                case 36:
                    key_length = 194;
                    break;
                case 37:
                    key_length = 11;
                    break;
                case 38:
                    key_length = 218;
                    break;
                case 39:
                    key_length = 161;
                    break;
                case 40:
                    key_length = 151;
                    break;
                case 41:
                    key_length = 32;
                    break;
                case 42:
                    key_length = 84;
                    break;
                case 43:
                    key_length = 233;
                    break;
                case 44:
                    key_length = 115;
                    break;
                case 45:
                    key_length = 87;
                    break;
                case 46:
                    key_length = 47;
                    break;
                case 47:
                    key_length = 159;
                    break;
                case 48:
                    key_length = 237;
                    break;
                case 49:
                    key_length = 22;
                    break;
                case 50:
                    key_length = 100;
                    break;
                case 51:
                    key_length = 212;
                    break;
                case 52:
                    key_length = 153;
                    break;
                case 53:
                    key_length = 195;
                    break;
                case 54:
                    key_length = 169;
                    break;
                case 55:
                    key_length = 243;
                    break;
                case 56:
                    key_length = 123;
                    break;
                case 57:
                    key_length = 53;
                    break;
                case 58:
                    key_length = 150;
                    break;
                case 59:
                    key_length = 1;
                    break;
                case 60:
                    key_length = 167;
                    break;
                case 61:
                    key_length = 164;
                    break;
                case 62:
                    key_length = 128;
                    break;
                case 63:
                    key_length = 156;
                    break;
                case 64:
                    key_length = 69;
                    break;
                case 65:
                    key_length = 252;
                    break;
                case 66:
                    key_length = 203;
                    break;
                case 67:
                    key_length = 26;
                    break;
                case 68:
                    key_length = 157;
                    break;
                case 69:
                    key_length = 136;
                    break;
                case 70:
                    key_length = 104;
                    break;
                case 71:
                    key_length = 137;
                    break;
                case 72:
                    key_length = 152;
                    break;
                case 73:
                    key_length = 5;
                    break;
                case 74:
                    key_length = 124;
                    break;
                case 75:
                    key_length = 23;
                    break;
                case 76:
                    key_length = 41;
                    break;
                case 77:
                    key_length = 170;
                    break;
                case 78:
                    key_length = 197;
                    break;
                case 79:
                    key_length = 51;
                    break;
                case 80:
                    key_length = 255;
                    break;
                case 81:
                    key_length = 14;
                    break;
                case 82:
                    key_length = 146;
                    break;
                case 83:
                    key_length = 118;
                    break;
                case 84:
                    key_length = 210;
                    break;
                case 85:
                    key_length = 60;
                    break;
                case 86:
                    key_length = 248;
                    break;
                case 87:
                    key_length = 147;
                    break;
                case 88:
                    key_length = 30;
                    break;
                case 89:
                    key_length = 111;
                    break;
                case 90:
                    key_length = 199;
                    break;
                case 91:
                    key_length = 209;
                    break;
                case 92:
                    key_length = 222;
                    break;
                case 93:
                    key_length = 160;
                    break;
                case 94:
                    key_length = 179;
                    break;
                case 95:
                    key_length = 70;
                    break;
                case 96:
                    key_length = 75;
                    break;
                case 97:
                    key_length = 171;
                    break;
                case 98:
                    key_length = 223;
                    break;
                case 99:
                    key_length = 15;
                    break;
                case 100:
                    key_length = 180;
                    break;
                case 101:
                    key_length = 81;
                    break;
                case 102:
                    key_length = 7;
                    break;
                case 103:
                    key_length = 236;
                    break;
                case 104:
                    key_length = 235;
                    break;
                case 105:
                    key_length = 253;
                    break;
                case 106:
                    key_length = 241;
                    break;
                case 107:
                    key_length = 201;
                    break;
                case 108:
                    key_length = 221;
                    break;
                case 109:
                    key_length = 224;
                    break;
                case 110:
                    key_length = 63;
                    break;
                case 111:
                    key_length = 208;
                    break;
                case 112:
                    key_length = 144;
                    break;
                case 113:
                    key_length = 21;
                    break;
                case 114:
                    key_length = 158;
                    break;
                case 115:
                    key_length = 166;
                    break;
                case 116:
                    key_length = 57;
                    break;
                case 117:
                    key_length = 110;
                    break;
                case 118:
                    key_length = 91;
                    break;
                case 119:
                    key_length = 27;
                    break;
                case 120:
                    key_length = 246;
                    break;
                case 121:
                    key_length = 2;
                    break;
                case 122:
                    key_length = 101;
                    break;
                case 123:
                    key_length = 38;
                    break;
                case 124:
                    key_length = 0;
                    break;
                case 125:
                    key_length = 54;
                    break;
                case 126:
                    key_length = 42;
                    break;
                case 127:
                    key_length = 133;
                    break;
                case 128:
                    key_length = 12;
                    break;
                case 129:
                    key_length = 140;
                    break;
                case 130:
                    key_length = 211;
                    break;
                case 131:
                    key_length = 44;
                    break;
                case 132:
                    key_length = 114;
                    break;
                case 133:
                    key_length = 202;
                    break;
                case 134:
                    key_length = 239;
                    break;
                case 135:
                    key_length = 174;
                    break;
                case 136:
                    key_length = 17;
                    break;
                case 137:
                    key_length = 182;
                    break;
                case 138:
                    key_length = 45;
                    break;
                case 139:
                    key_length = 213;
                    break;
                case 140:
                    key_length = 214;
                    break;
                case 141:
                    key_length = 92;
                    break;
                case 142:
                    key_length = 16;
                    break;
                case 143:
                    key_length = 251;
                    break;
                case 144:
                    key_length = 225;
                    break;
                case 145:
                    key_length = 71;
                    break;
                case 146:
                    key_length = 25;
                    break;
                case 147:
                    key_length = 139;
                    break;
                case 148:
                    key_length = 220;
                    break;
                case 149:
                    key_length = 49;
                    break;
                case 150:
                    key_length = 206;
                    break;
                case 151:
                    key_length = 113;
                    break;
                case 152:
                    key_length = 90;
                    break;
                case 153:
                    key_length = 95;
                    break;
                case 154:
                    key_length = 141;
                    break;
                case 155:
                    key_length = 120;
                    break;
                case 156:
                    key_length = 48;
                    break;
                case 157:
                    key_length = 192;
                    break;
                case 158:
                    key_length = 168;
                    break;
                case 159:
                    key_length = 19;
                    break;
                case 160:
                    key_length = 204;
                    break;
                case 161:
                    key_length = 172;
                    break;
                case 162:
                    key_length = 119;
                    break;
                case 163:
                    key_length = 109;
                    break;
                case 164:
                    key_length = 196;
                    break;
                case 165:
                    key_length = 189;
                    break;
                case 166:
                    key_length = 39;
                    break;
                case 167:
                    key_length = 36;
                    break;
                case 168:
                    key_length = 186;
                    break;
                case 169:
                    key_length = 217;
                    break;
                case 170:
                    key_length = 93;
                    break;
                case 171:
                    key_length = 64;
                    break;
                case 172:
                    key_length = 28;
                    break;
                case 173:
                    key_length = 126;
                    break;
                case 174:
                    key_length = 232;
                    break;
                case 175:
                    key_length = 247;
                    break;
                case 176:
                    key_length = 254;
                    break;
                case 177:
                    key_length = 216;
                    break;
                case 178:
                    key_length = 230;
                    break;
                case 179:
                    key_length = 108;
                    break;
                case 180:
                    key_length = 18;
                    break;
                case 181:
                    key_length = 37;
                    break;
                case 182:
                    key_length = 250;
                    break;
                case 183:
                    key_length = 98;
                    break;
                case 184:
                    key_length = 131;
                    break;
                case 185:
                    key_length = 107;
                    break;
                case 186:
                    key_length = 178;
                    break;
                case 187:
                    key_length = 62;
                    break;
                case 188:
                    key_length = 240;
                    break;
                case 189:
                    key_length = 9;
                    break;
                case 190:
                    key_length = 66;
                    break;
                case 191:
                    key_length = 76;
                    break;
                case 192:
                    key_length = 121;
                    break;
                case 193:
                    key_length = 227;
                    break;
                case 194:
                    key_length = 138;
                    break;
                case 195:
                    key_length = 85;
                    break;
                case 196:
                    key_length = 155;
                    break;
                case 197:
                    key_length = 207;
                    break;
                case 198:
                    key_length = 99;
                    break;
                case 199:
                    key_length = 83;
                    break;
                case 200:
                    key_length = 65;
                    break;
                case 201:
                    key_length = 190;
                    break;
                case 202:
                    key_length = 191;
                    break;
                case 203:
                    key_length = 3;
                    break;
                case 204:
                    key_length = 145;
                    break;
                case 205:
                    key_length = 142;
                    break;
                case 206:
                    key_length = 79;
                    break;
                case 207:
                    key_length = 242;
                    break;
                case 208:
                    key_length = 154;
                    break;
                case 209:
                    key_length = 176;
                    break;
                case 210:
                    key_length = 6;
                    break;
                case 211:
                    key_length = 106;
                    break;
                case 212:
                    key_length = 173;
                    break;
                case 213:
                    key_length = 68;
                    break;
                case 214:
                    key_length = 46;
                    break;
                case 215:
                    key_length = 122;
                    break;
                case 216:
                    key_length = 58;
                    break;
                case 217:
                    key_length = 20;
                    break;
                case 218:
                    key_length = 127;
                    break;
                case 219:
                    key_length = 13;
                    break;
                case 220:
                    key_length = 125;
                    break;
                case 221:
                    key_length = 163;
                    break;
                case 222:
                    key_length = 8;
                    break;
                case 223:
                    key_length = 184;
                    break;
                case 224:
                    key_length = 89;
                    break;
                case 225:
                    key_length = 35;
                    break;
                case 226:
                    key_length = 40;
                    break;
                case 227:
                    key_length = 205;
                    break;
                case 228:
                    key_length = 50;
                    break;
                case 229:
                    key_length = 130;
                    break;
                case 230:
                    key_length = 226;
                    break;
                case 231:
                    key_length = 96;
                    break;
                case 232:
                    key_length = 134;
                    break;
                case 233:
                    key_length = 200;
                    break;
                case 234:
                    key_length = 117;
                    break;
                case 235:
                    key_length = 61;
                    break;
                case 236:
                    key_length = 148;
                    break;
                case 237:
                    key_length = 67;
                    break;
                case 238:
                    key_length = 193;
                    break;
                case 239:
                    key_length = 177;
                    break;
                case 240:
                    key_length = 231;
                    break;
                case 241:
                    key_length = 52;
                    break;
                case 242:
                    key_length = 175;
                    break;
                case 243:
                    key_length = 59;
                    break;
                case 244:
                    key_length = 86;
                    break;
                case 245:
                    key_length = 162;
                    break;
                case 246:
                    key_length = 97;
                    break;
                case 247:
                    key_length = 102;
                    break;
                case 248:
                    key_length = 33;
                    break;
                case 249:
                    key_length = 229;
                    break;
                case 250:
                    key_length = 88;
                    break;
                case 251:
                    key_length = 165;
                    break;
                case 252:
                    key_length = 188;
                    break;
                case 253:
                    key_length = 103;
                    break;
                case 254:
                    key_length = 129;
                    break;
                default:
                    key_length = 228;
                    break;
            }

            // The key's low byte minus the offset, wrapped into 0..255. For key -4000 (0xF060 in
            // 16 bits) the low byte starts at 96 before the offset is subtracted.
            int keyLo = (key & 0xFF) - key_length;
            if (keyLo < 0) {
                keyLo += 256;
            }
            // The key's high byte (240 for -4000) minus the same offset, wrapped the same way.
            // Only the low 16 bits of the key are used.
            int keyHi = ((key & 0xFFFF) >>> 8) - key_length;
            if (keyHi < 0) {
                keyHi += 256;
            }

            // Characters at even positions are decoded with the low-byte key and those at odd
            // positions with the high-byte key, so the two keys change independently of each
            // other.
            for (int j = 0; j < encodedBytes.length; ++j) {
                if (j % 2 == 0) {
                    encodedBytes[j] = (char) (encodedBytes[j] ^ keyLo);
                    // After each character, the key is rotated right by three bits within 8 bits
                    // and mixed with the decoded character. Each character therefore depends on
                    // every earlier character at the same parity, and the entry has to be decoded
                    // from the start.
                    keyLo = ((keyLo >>> 3 | keyLo << 5) ^ encodedBytes[j]) & 0xFF;
                } else {
                    encodedBytes[j] = (char) (encodedBytes[j] ^ keyHi);
                    keyHi = ((keyHi >>> 3 | keyHi << 5) ^ encodedBytes[j]) & 0xFF;
                }
            }

            // Stores the interned result so that later calls for this index return the same
            // instance.
            decodedStringCache[i] = new String(encodedBytes).intern();
        }

        // Returns the cached value, whether it was decoded just now or on an earlier call.
        return decodedStringCache[i];
    }
}
