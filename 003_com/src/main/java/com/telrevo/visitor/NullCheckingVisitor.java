package com.telrevo.visitor;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class NullCheckingVisitor extends PsiElementVisitor {
    public void visitTuple(@NotNull TripleElement element) {
        if (element == null) {
            throwArgumentError(0);
        }

        this.visitNamed(element);
    }

    public void visitSuper(@NotNull BranchElement element) {
        if (element == null) {
            throwArgumentError(1);
        }

        this.visitNamed(element);
    }

    public void visitNamed(@NotNull TypedNode element) {
        if (element == null) {
            throwArgumentError(2);
        }

        this.visitChecked(element);
    }

    public void visitDoc(@NotNull TypeMarker element) {
        if (element == null) {
            throwArgumentError(3);
        }

        this.visitNamed(element);
    }

    public void visitPath(@NotNull SlotElement element) {
        if (element == null) {
            throwArgumentError(4);
        }

        this.visitNamed(element);
    }

    public void visitLibrary(@NotNull OptionalElement element) {
        if (element == null) {
            throwArgumentError(5);
        }

        this.visitNamed(element);
    }

    public void visitIndex(@NotNull ValueElement element) {
        if (element == null) {
            throwArgumentError(6);
        }

        this.visitNamed(element);
    }

    public void visitLeaf(@NotNull LeafElement element) {
        if (element == null) {
            throwArgumentError(7);
        }

        this.visitChecked(element);
    }

    public void visitExpanded(@NotNull ListHolderElement element) {
        if (element == null) {
            throwArgumentError(8);
        }

        this.visitNamed(element);
    }

    public void visitDetail(@NotNull CompositeElement element) {
        if (element == null) {
            throwArgumentError(9);
        }

        this.visitNamed(element);
    }

    public void visitGroup(@NotNull PairElement element) {
        if (element == null) {
            throwArgumentError(10);
        }

        this.visitNamed(element);
    }

    public void visitMetadata(@NotNull ContainerElement element) {
        if (element == null) {
            throwArgumentError(11);
        }

        this.visitNamed(element);
    }

    public void visitContainer(@NotNull ListElement element) {
        if (element == null) {
            throwArgumentError(12);
        }

        this.visitChecked(element);
    }

    public void visitKey(@NotNull NullableElement element) {
        if (element == null) {
            throwArgumentError(13);
        }

        this.visitNamed(element);
    }

    public void visitOptional(@NotNull SingleChildElement element) {
        if (element == null) {
            throwArgumentError(14);
        }

        this.visitNamed(element);
    }

    public void visitLiteral(@NotNull ChildListElement element) {
        if (element == null) {
            throwArgumentError(15);
        }

        this.visitNamed(element);
    }

    public void visitBinding(@NotNull WrapperElement element) {
        if (element == null) {
            throwArgumentError(16);
        }

        this.visitNamed(element);
    }

    public void visitNested(@NotNull ChildrenElement element) {
        if (element == null) {
            throwArgumentError(17);
        }

        this.visitNamed(element);
    }

    public void visitTypedElement(@NotNull TypedElement element) {
        if (element == null) {
            throwArgumentError(18);
        }

        this.visitNamed(element);
    }

    public void visitExpression(@NotNull NamedElement element) {
        if (element == null) {
            throwArgumentError(19);
        }

        this.visitNamed(element);
    }

    public void visiting(@NotNull MarkerElement element) {
        if (element == null) {
            throwArgumentError(20);
        }

        this.visitNamed(element);
    }

    public void visitChecked(@NotNull BaseElement element) {
        if (element == null) {
            throwArgumentError(21);
        }

        visitElement(element);
    }

    // Reports a null argument passed to a @NotNull parameter; the index selects the method.
    private static void throwArgumentError(int index) {
        String[] stored = getStrings();
        String format = decode(-29418, -13867);
        Object[] args = new Object[3];
        args[0] = "";
        args[1] = decode(-29429, -834);
        if (stored == null) {
            switch (index) {
                case 1: {
                    args[2] = decode(-29425, 10117);
                    break;
                }
                case 2: {
                    args[2] = decode(-29433, -26479);
                    break;
                }
                case 3: {
                    args[2] = decode(-29423, -19820);
                    break;
                }
                case 4: {
                    args[2] = decode(-29422, -16252);
                    break;
                }
                case 5: {
                    args[2] = decode(-29431, -31105);
                    break;
                }
                case 6: {
                    args[2] = decode(-29440, 18013);
                    break;
                }
                case 7: {
                    args[2] = decode(-29427, 18659);
                    break;
                }
                case 8: {
                    args[2] = decode(-29424, -12563);
                    break;
                }
                case 9: {
                    args[2] = decode(-29421, 3919);
                    break;
                }
                case 10: {
                    args[2] = decode(-29434, -5204);
                    break;
                }
                case 11: {
                    args[2] = decode(-29436, 9849);
                    break;
                }
                case 12: {
                    args[2] = decode(-29432, 18628);
                    break;
                }
                case 13: {
                    args[2] = decode(-29430, -24165);
                    break;
                }
                case 14: {
                    args[2] = decode(-29426, -14885);
                    break;
                }
                case 15: {
                    args[2] = decode(-29435, 4424);
                    break;
                }
                case 16: {
                    args[2] = decode(-29419, -1230);
                    break;
                }
                case 17: {
                    args[2] = decode(-29437, -12118);
                    break;
                }
                case 18: {
                    args[2] = decode(-29439, 18071);
                    break;
                }
                case 19: {
                    args[2] = decode(-29420, -7461);
                    break;
                }
                case 20: {
                    args[2] = decode(-29428, -16710);
                    break;
                }
                case 21: {
                    args[2] = decode(-29438, 11046);
                    break;
                }
                default: {
                    args[2] = decode(-29417, 4148);
                    break;
                }
            }
        }
        String message = String.format(format, args);
        throw new IllegalArgumentException(message);
    }

    public static void setStrings(String[] values) {
        strings = values;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static String[] strings;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decodes the stored string in the slot selected by seed once and caches the result.
    private static String decode(int seed, int maskKey) {
        int index = (seed ^ 0xffff8d03) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] values = encodedStrings[index].toCharArray();
            int counter = 0;

            switch (values[0] & 0xff) {
                case '\u0000':
                    counter = 169;
                    break;
                case '\u0001':
                    counter = 194;
                    break;
                case '\u0002':
                    counter = 10;
                    break;
                case '\u0003':
                    counter = 164;
                    break;
                case '\u0004':
                    counter = 26;
                    break;
                case '\u0005':
                    counter = 222;
                    break;
                case '\u0006':
                    counter = 20;
                    break;
                case '\u0007':
                    counter = 192;
                    break;
                case '\b':
                    counter = 190;
                    break;
                case '\t':
                    counter = 126;
                    break;
                case '\n':
                    counter = 232;
                    break;
                case '\u000b':
                    counter = 105;
                    break;
                case '\f':
                    counter = 255;
                    break;
                case '\r':
                    counter = 155;
                    break;
                case '\u000e':
                    counter = 123;
                    break;
                case '\u000f':
                    counter = 252;
                    break;
                case '\u0010':
                    counter = 214;
                    break;
                case '\u0011':
                    counter = 112;
                    break;
                case '\u0012':
                    counter = 1;
                    break;
                case '\u0013':
                    counter = 45;
                    break;
                case '\u0014':
                    counter = 74;
                    break;
                case '\u0015':
                    counter = 221;
                    break;
                case '\u0016':
                    counter = 47;
                    break;
                case '\u0017':
                    counter = 30;
                    break;
                case '\u0018':
                    counter = 181;
                    break;
                case '\u0019':
                    counter = 42;
                    break;
                case '\u001a':
                    counter = 122;
                    break;
                case '\u001b':
                    counter = 7;
                    break;
                case '\u001c':
                    counter = 137;
                    break;
                case '\u001d':
                    counter = 228;
                    break;
                case '\u001e':
                    counter = 230;
                    break;
                case '\u001f':
                    counter = 90;
                    break;
                case ' ':
                    counter = 116;
                    break;
                case '!':
                    counter = 8;
                    break;
                case '\"':
                    counter = 108;
                    break;
                case '#':
                    counter = 237;
                    break;
                case '$':
                    counter = 25;
                    break;
                case '%':
                    counter = 176;
                    break;
                case '&':
                    counter = 124;
                    break;
                case '\'':
                    counter = 245;
                    break;
                case '(':
                    counter = 130;
                    break;
                case ')':
                    counter = 145;
                    break;
                case '*':
                    counter = 160;
                    break;
                case '+':
                    counter = 242;
                    break;
                case ',':
                    counter = 186;
                    break;
                case '-':
                    counter = 135;
                    break;
                case '.':
                    counter = 220;
                    break;
                case '/':
                    counter = 92;
                    break;
                case '0':
                    counter = 113;
                    break;
                case '1':
                    counter = 77;
                    break;
                case '2':
                    counter = 11;
                    break;
                case '3':
                    counter = 173;
                    break;
                case '4':
                    counter = 44;
                    break;
                case '5':
                    counter = 0;
                    break;
                case '6':
                    counter = 179;
                    break;
                case '7':
                    counter = 152;
                    break;
                case '8':
                    counter = 38;
                    break;
                case '9':
                    counter = 158;
                    break;
                case ':':
                    counter = 247;
                    break;
                case ';':
                    counter = 17;
                    break;
                case '<':
                    counter = 110;
                    break;
                case '=':
                    counter = 189;
                    break;
                case '>':
                    counter = 13;
                    break;
                case '?':
                    counter = 183;
                    break;
                case '@':
                    counter = 165;
                    break;
                case 'A':
                    counter = 106;
                    break;
                case 'B':
                    counter = 202;
                    break;
                case 'C':
                    counter = 48;
                    break;
                case 'D':
                    counter = 21;
                    break;
                case 'E':
                    counter = 166;
                    break;
                case 'F':
                    counter = 251;
                    break;
                case 'G':
                    counter = 34;
                    break;
                case 'H':
                    counter = 91;
                    break;
                case 'I':
                    counter = 61;
                    break;
                case 'J':
                    counter = 253;
                    break;
                case 'K':
                    counter = 212;
                    break;
                case 'L':
                    counter = 99;
                    break;
                case 'M':
                    counter = 129;
                    break;
                case 'N':
                    counter = 86;
                    break;
                case 'O':
                    counter = 140;
                    break;
                case 'P':
                    counter = 117;
                    break;
                case 'Q':
                    counter = 217;
                    break;
                case 'R':
                    counter = 168;
                    break;
                case 'S':
                    counter = 22;
                    break;
                case 'T':
                    counter = 54;
                    break;
                case 'U':
                    counter = 81;
                    break;
                case 'V':
                    counter = 46;
                    break;
                case 'W':
                    counter = 118;
                    break;
                case 'X':
                    counter = 174;
                    break;
                case 'Y':
                    counter = 84;
                    break;
                case 'Z':
                    counter = 58;
                    break;
                case '[':
                    counter = 53;
                    break;
                case '\\':
                    counter = 199;
                    break;
                case ']':
                    counter = 209;
                    break;
                case '^':
                    counter = 170;
                    break;
                case '_':
                    counter = 236;
                    break;
                case '`':
                    counter = 231;
                    break;
                case 'a':
                    counter = 132;
                    break;
                case 'b':
                    counter = 32;
                    break;
                case 'c':
                    counter = 248;
                    break;
                case 'd':
                    counter = 138;
                    break;
                case 'e':
                    counter = 175;
                    break;
                case 'f':
                    counter = 227;
                    break;
                case 'g':
                    counter = 197;
                    break;
                case 'h':
                    counter = 40;
                    break;
                case 'i':
                    counter = 37;
                    break;
                case 'j':
                    counter = 203;
                    break;
                case 'k':
                    counter = 51;
                    break;
                case 'l':
                    counter = 67;
                    break;
                case 'm':
                    counter = 16;
                    break;
                case 'n':
                    counter = 56;
                    break;
                case 'o':
                    counter = 171;
                    break;
                case 'p':
                    counter = 216;
                    break;
                case 'q':
                    counter = 6;
                    break;
                case 'r':
                    counter = 240;
                    break;
                case 's':
                    counter = 68;
                    break;
                case 't':
                    counter = 154;
                    break;
                case 'u':
                    counter = 2;
                    break;
                case 'v':
                    counter = 104;
                    break;
                case 'w':
                    counter = 133;
                    break;
                case 'x':
                    counter = 80;
                    break;
                case 'y':
                    counter = 244;
                    break;
                case 'z':
                    counter = 238;
                    break;
                case '{':
                    counter = 19;
                    break;
                case '|':
                    counter = 4;
                    break;
                case '}':
                    counter = 241;
                    break;
                case '~':
                    counter = 233;
                    break;
                case '\u007f':
                    counter = 177;
                    break;
                case '\u0080':
                    counter = 188;
                    break;
                case '\u0081':
                    counter = 88;
                    break;
                case '\u0082':
                    counter = 193;
                    break;
                case '\u0083':
                    counter = 211;
                    break;
                case '\u0084':
                    counter = 69;
                    break;
                case '\u0085':
                    counter = 128;
                    break;
                case '\u0086':
                    counter = 141;
                    break;
                case '\u0087':
                    counter = 167;
                    break;
                case '\u0088':
                    counter = 36;
                    break;
                case '\u0089':
                    counter = 224;
                    break;
                case '\u008a':
                    counter = 14;
                    break;
                case '\u008b':
                    counter = 200;
                    break;
                case '\u008c':
                    counter = 225;
                    break;
                case '\u008d':
                    counter = 150;
                    break;
                case '\u008e':
                    counter = 144;
                    break;
                case '\u008f':
                    counter = 12;
                    break;
                case '\u0090':
                    counter = 161;
                    break;
                case '\u0091':
                    counter = 239;
                    break;
                case '\u0092':
                    counter = 139;
                    break;
                case '\u0093':
                    counter = 121;
                    break;
                case '\u0094':
                    counter = 109;
                    break;
                case '\u0095':
                    counter = 184;
                    break;
                case '\u0096':
                    counter = 3;
                    break;
                case '\u0097':
                    counter = 85;
                    break;
                case '\u0098':
                    counter = 215;
                    break;
                case '\u0099':
                    counter = 76;
                    break;
                case '\u009a':
                    counter = 70;
                    break;
                case '\u009b':
                    counter = 191;
                    break;
                case '\u009c':
                    counter = 205;
                    break;
                case '\u009d':
                    counter = 64;
                    break;
                case '\u009e':
                    counter = 157;
                    break;
                case '\u009f':
                    counter = 79;
                    break;
                case '\u00a0':
                    counter = 208;
                    break;
                case '¡':
                    counter = 60;
                    break;
                case '¢':
                    counter = 82;
                    break;
                case '£':
                    counter = 49;
                    break;
                case '¤':
                    counter = 254;
                    break;
                case '¥':
                    counter = 148;
                    break;
                case '¦':
                    counter = 223;
                    break;
                case '§':
                    counter = 172;
                    break;
                case '¨':
                    counter = 246;
                    break;
                case '©':
                    counter = 111;
                    break;
                case 'ª':
                    counter = 249;
                    break;
                case '«':
                    counter = 149;
                    break;
                case '¬':
                    counter = 28;
                    break;
                case '\u00ad':
                    counter = 235;
                    break;
                case '®':
                    counter = 78;
                    break;
                case '¯':
                    counter = 72;
                    break;
                case '°':
                    counter = 201;
                    break;
                case '±':
                    counter = 95;
                    break;
                case '²':
                    counter = 31;
                    break;
                case '³':
                    counter = 147;
                    break;
                case '´':
                    counter = 243;
                    break;
                case 'µ':
                    counter = 204;
                    break;
                case '¶':
                    counter = 71;
                    break;
                case '·':
                    counter = 59;
                    break;
                case '¸':
                    counter = 151;
                    break;
                case '¹':
                    counter = 41;
                    break;
                case 'º':
                    counter = 187;
                    break;
                case '»':
                    counter = 101;
                    break;
                case '¼':
                    counter = 120;
                    break;
                case '½':
                    counter = 234;
                    break;
                case '¾':
                    counter = 115;
                    break;
                case '¿':
                    counter = 226;
                    break;
                case 'À':
                    counter = 102;
                    break;
                case 'Á':
                    counter = 146;
                    break;
                case 'Â':
                    counter = 98;
                    break;
                case 'Ã':
                    counter = 136;
                    break;
                case 'Ä':
                    counter = 100;
                    break;
                case 'Å':
                    counter = 87;
                    break;
                case 'Æ':
                    counter = 185;
                    break;
                case 'Ç':
                    counter = 27;
                    break;
                case 'È':
                    counter = 66;
                    break;
                case 'É':
                    counter = 94;
                    break;
                case 'Ê':
                    counter = 50;
                    break;
                case 'Ë':
                    counter = 153;
                    break;
                case 'Ì':
                    counter = 29;
                    break;
                case 'Í':
                    counter = 83;
                    break;
                case 'Î':
                    counter = 39;
                    break;
                case 'Ï':
                    counter = 23;
                    break;
                case 'Ð':
                    counter = 206;
                    break;
                case 'Ñ':
                    counter = 5;
                    break;
                case 'Ò':
                    counter = 73;
                    break;
                case 'Ó':
                    counter = 43;
                    break;
                case 'Ô':
                    counter = 119;
                    break;
                case 'Õ':
                    counter = 162;
                    break;
                case 'Ö':
                    counter = 142;
                    break;
                case '×':
                    counter = 182;
                    break;
                case 'Ø':
                    counter = 33;
                    break;
                case 'Ù':
                    counter = 18;
                    break;
                case 'Ú':
                    counter = 156;
                    break;
                case 'Û':
                    counter = 195;
                    break;
                case 'Ü':
                    counter = 210;
                    break;
                case 'Ý':
                    counter = 24;
                    break;
                case 'Þ':
                    counter = 35;
                    break;
                case 'ß':
                    counter = 63;
                    break;
                case 'à':
                    counter = 62;
                    break;
                case 'á':
                    counter = 198;
                    break;
                case 'â':
                    counter = 163;
                    break;
                case 'ã':
                    counter = 97;
                    break;
                case 'ä':
                    counter = 134;
                    break;
                case 'å':
                    counter = 65;
                    break;
                case 'æ':
                    counter = 127;
                    break;
                case 'ç':
                    counter = 229;
                    break;
                case 'è':
                    counter = 103;
                    break;
                case 'é':
                    counter = 125;
                    break;
                case 'ê':
                    counter = 55;
                    break;
                case 'ë':
                    counter = 57;
                    break;
                case 'ì':
                    counter = 159;
                    break;
                case 'í':
                    counter = 15;
                    break;
                case 'î':
                    counter = 93;
                    break;
                case 'ï':
                    counter = 180;
                    break;
                case 'ð':
                    counter = 143;
                    break;
                case 'ñ':
                    counter = 89;
                    break;
                case 'ò':
                    counter = 107;
                    break;
                case 'ó':
                    counter = 52;
                    break;
                case 'ô':
                    counter = 219;
                    break;
                case 'õ':
                    counter = 96;
                    break;
                case 'ö':
                    counter = 131;
                    break;
                case '÷':
                    counter = 218;
                    break;
                case 'ø':
                    counter = 207;
                    break;
                case 'ù':
                    counter = 250;
                    break;
                case 'ú':
                    counter = 213;
                    break;
                case 'û':
                    counter = 196;
                    break;
                case 'ü':
                    counter = 9;
                    break;
                case 'ý':
                    counter = 114;
                    break;
                case 'þ':
                    counter = 178;
                    break;
                default:
                    counter = 75;
            }

            int gamma = (maskKey & 0xffff) >>> 8;
            int beta = maskKey & 0xff;
            gamma -= counter;
            beta -= counter;
            if (beta < 0) beta += 256;
            if (gamma < 0) gamma += 256;

            for (int i = 0; i < values.length; i++) {
                int m = i % 2;
                values[i] = (char) (values[i] ^ (m == 0 ? beta : gamma));
                if (m == 0) {
                    beta = (values[i] ^ ((beta << 5) | (beta >>> 3))) & 0xff;
                } else {
                    gamma = (values[i] ^ ((gamma << 5) | (gamma >>> 3))) & 0xff;
                }
            }

            decodedStrings[index] = new String(values).intern();
        }

        return decodedStrings[index];
    }

    static {
        String[] values = new String[24];
        int count = 0;

        NullCheckingVisitor.setStrings(null);

        // Two blocks of length-prefixed entries, each unmasked with its own key.
        String encode = "";
        int length = "".length();
        char chr = '\u0017';
        int offset = -1;
        int key = 8;
        boolean lastBlock = false;
        while (true) {
            offset += 1;
            char[] chars = encode.substring(offset, offset + chr).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            values[count++] = new String(chars).intern();
            if ((offset += chr) < length) {
                chr = encode.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }

            encode = "";
            length = "".length();
            chr = '\u0018';
            offset = -1;
            key = 97;
            lastBlock = true;
        }
        encodedStrings = values;
        decodedStrings = new String[24];
    }
}
