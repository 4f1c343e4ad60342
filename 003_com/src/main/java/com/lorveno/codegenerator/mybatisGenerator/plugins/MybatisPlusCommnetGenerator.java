package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.KeywordChecker;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.CompilationUnit;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.InnerClass;
import org.mybatis.generator.api.dom.java.InnerEnum;
import org.mybatis.generator.api.dom.java.JavaElement;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.internal.util.StringUtility;

public class MybatisPlusCommnetGenerator extends MyCommentGenerator {

    private String beginningDelimiter;
    private String endingDelimiter;
    private String mybatisplusIdType;
    private boolean forceAnnotation;

    public MybatisPlusCommnetGenerator() {
        super();
        this.beginningDelimiter = "";
        this.endingDelimiter = "";
    }

    @Override
    public void addJavaFileComment(final CompilationUnit compilationUnit) {
        super.addJavaFileComment(compilationUnit);
    }

    @Override
    public void addComment(final XmlElement xmlElement) {
        super.addComment(xmlElement);
    }

    @Override
    public void addRootComment(final XmlElement rootElement) {

    }

    @Override
    public void addConfigurationProperties(final Properties properties) {
        String property = properties.getProperty(decode(-16329, -16560));
        if (StringUtility.stringHasValue(property)) {
            this.beginningDelimiter = property;
        }
        property = properties.getProperty(decode(-16336, 204));
        if (StringUtility.stringHasValue(property)) {
            this.endingDelimiter = property;
        }
        property = properties.getProperty(decode(-16324, 32322));
        if (StringUtility.stringHasValue(property)) {
            this.forceAnnotation = property.equalsIgnoreCase(decode(-16338, 22781));
        }
        property = properties.getProperty(decode(-16337, 2533));
        if (StringUtility.stringHasValue(property)) {
            this.mybatisplusIdType = property;
        }
        super.addConfigurationProperties(properties);
    }

    public String delimit(final String bagName) {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.beginningDelimiter);
        sb.append(bagName);
        sb.append(this.endingDelimiter);
        return sb.toString();
    }

    @Override
    protected void addJavadocTag(final JavaElement javaElement, final boolean markAsDoNotDelete) {
        final StringBuilder sb = new StringBuilder();
        sb.append(decode(-16333, -20209));
        sb.append(decode(-16330, 20563));
        if (markAsDoNotDelete) {
            sb.append(decode(-16321, 17569));
        }
        javaElement.addJavaDocLine(sb.toString());
    }

    @Override
    public void addClassComment(final InnerClass innerClass, final IntrospectedTable introspectedTable) {

    }

    @Override
    public void addEnumComment(final InnerEnum innerEnum, final IntrospectedTable introspectedTable) {

    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        if (!this.suppressAllComments && StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            field.addJavaDocLine(decode(-16332, 5729));
            final StringBuilder sb = new StringBuilder();
            sb.append(decode(-16333, -20209));
            sb.append(introspectedColumn.getRemarks());
            field.addJavaDocLine(sb.toString());
            field.addJavaDocLine(decode(-16340, -17889));
        }
        if (field.isTransient()) {
            field.addAnnotation(decode(-16328, 31779));
        }

        //主键字段:添加主键注解后直接返回
        Iterator<IntrospectedColumn> itc = introspectedTable.getPrimaryKeyColumns().iterator();
        IntrospectedColumn cc = introspectedColumn;
        while (itc.hasNext()) {
            IntrospectedColumn primaryColumn = itc.next();
            if (cc == primaryColumn) {
                if (cc.isIdentity()) {
                    if (introspectedTable.getTableConfiguration().getGeneratedKey()
                            .getRuntimeSqlStatement().equals(decode(-16326, 27143))) {
                        field.addAnnotation(decode(-16322, 17027) + introspectedColumn
                                .getActualColumnName() + decode(-16341, -27783) +
                                this.mybatisplusIdType + "");
                        return;
                    }
                    field.addAnnotation(decode(-16322, 17027) + introspectedColumn
                            .getActualColumnName() + decode(-16341, -27783) +
                            this.mybatisplusIdType + "");
                    return;
                }
                if (introspectedColumn.isSequenceColumn()) {
                    field.addAnnotation(decode(-16322, 17027) + introspectedColumn
                            .getActualColumnName() + decode(-16341, -27783) +
                            this.mybatisplusIdType + "");
                    return;
                }
                field.addAnnotation(decode(-16322, 17027) + introspectedColumn
                        .getActualColumnName() + decode(-16341, -27783) +
                        this.mybatisplusIdType + "");
                return;
            }
            cc = introspectedColumn;
        }


        final String column = introspectedColumn.getActualColumnName();
        String delimitedColumnName;
        if (StringUtility.stringContainsSpace(column) || introspectedTable.getTableConfiguration()
                .isAllColumnDelimitingEnabled() || KeywordChecker.isKeyword(column)) {
            delimitedColumnName = this.beginningDelimiter + column + this.endingDelimiter;
        } else {
            delimitedColumnName = column;
        }

        final StringBuilder sb = new StringBuilder(decode(-16323, 17996));
        sb.append(delimitedColumnName);
        sb.append("");

        boolean annotated = false;

        if (introspectedColumn.getTypeHandler() != null) {
            sb.append(decode(-16339, 1237));
            sb.append(introspectedColumn.getTypeHandler());
            sb.append(decode(-16343, 4247));
            annotated = true;
        }

        sb.append("");
        final String annotation = sb.toString();
        if (annotated) {
            field.addAnnotation(annotation);
        } else if (!delimitedColumnName.equals(introspectedColumn.getJavaProperty())) {
            field.addAnnotation(annotation);
        } else if (StringUtility.stringHasValue(this.beginningDelimiter) || StringUtility.stringHasValue(this.endingDelimiter)) {
            field.addAnnotation(annotation);
        } else if (this.forceAnnotation) {
            field.addAnnotation(annotation);
        }

    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {

    }

    @Override
    public void addGeneralMethodComment(final Method method, final IntrospectedTable introspectedTable) {

    }

    @Override
    public void addGetterComment(final Method method, final IntrospectedTable introspectedTable, final IntrospectedColumn introspectedColumn) {
        final StringBuilder sb = new StringBuilder();
        method.addJavaDocLine(decode(-16332, 5729));
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(decode(-16325, -11166));
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(decode(-16334, -18825));
            sb.setLength(0);
        }
        sb.append(decode(-16331, -6707));
        sb.append(introspectedColumn.getActualColumnName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(decode(-16342, -21637));
            sb.append(introspectedColumn.getRemarks());
        }
        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(decode(-16340, -17889));
    }

    @Override
    public void addSetterComment(final Method method, final IntrospectedTable introspectedTable, final IntrospectedColumn introspectedColumn) {
        final StringBuilder sb = new StringBuilder();
        method.addJavaDocLine(decode(-16332, 5729));
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(decode(-16335, 25513));
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(decode(-16334, -18825));
        }
        final Parameter parm = method.getParameters().get(0);
        sb.setLength(0);
        sb.append(decode(-16327, -12158));
        sb.append(parm.getName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" ");
            sb.append(introspectedColumn.getRemarks());
        }
        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(decode(-16340, -17889));
    }

    @Override
    public void addClassComment(final InnerClass innerClass, final IntrospectedTable introspectedTable, final boolean markAsDoNotDelete) {

    }

    @Override
    public void addGeneralMethodAnnotation(final Method method, final IntrospectedTable introspectedTable, final Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addGeneralMethodAnnotation(final Method method, final IntrospectedTable introspectedTable, final IntrospectedColumn introspectedColumn, final Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addFieldAnnotation(final Field field, final IntrospectedTable introspectedTable, final Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addFieldAnnotation(final Field field, final IntrospectedTable introspectedTable, final IntrospectedColumn introspectedColumn, final Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addClassAnnotation(final InnerClass innerClass, final IntrospectedTable introspectedTable, final Set<FullyQualifiedJavaType> imports) {

    }

    // Encrypted string table and its lazily decoded cache
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        final String[] strings = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u001b';
        int position = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 64;
                        break;
                    }
                    case 1: {
                        mask = 117;
                        break;
                    }
                    case 2: {
                        mask = 37;
                        break;
                    }
                    case 3: {
                        mask = 59;
                        break;
                    }
                    case 4: {
                        mask = 81;
                        break;
                    }
                    case 5: {
                        mask = 61;
                        break;
                    }
                    default: {
                        mask = 78;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // each chunk is preceded by its length
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second block uses its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 54;
            lastPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[23];
    }

    // Decodes the string at the given obfuscated index on first use and caches it
    private static String decode(final int index, final int key) {
        final int slot = (index ^ 0xFFFFC03F) & 0xFFFF;
        if (MybatisPlusCommnetGenerator.decodedStrings[slot] == null) {
            final char[] array = MybatisPlusCommnetGenerator.encodedStrings[slot].toCharArray();
            int seed = 0;
            switch (array[0] & 0xFF) {
                default: {
                    seed = 100;
                    break;
                }
                case 0: {
                    seed = 43;
                    break;
                }
                case 1: {
                    seed = 79;
                    break;
                }
                case 2: {
                    seed = 48;
                    break;
                }
                case 3: {
                    seed = 6;
                    break;
                }
                case 4: {
                    seed = 76;
                    break;
                }
                case 5: {
                    seed = 27;
                    break;
                }
                case 6: {
                    seed = 231;
                    break;
                }
                case 7: {
                    seed = 56;
                    break;
                }
                case 8: {
                    seed = 22;
                    break;
                }
                case 9: {
                    seed = 161;
                    break;
                }
                case 10: {
                    seed = 41;
                    break;
                }
                case 11: {
                    seed = 254;
                    break;
                }
                case 12: {
                    seed = 163;
                    break;
                }
                case 13: {
                    seed = 8;
                    break;
                }
                case 14: {
                    seed = 132;
                    break;
                }
                case 15: {
                    seed = 201;
                    break;
                }
                case 16: {
                    seed = 104;
                    break;
                }
                case 17: {
                    seed = 77;
                    break;
                }
                case 18: {
                    seed = 30;
                    break;
                }
                case 19: {
                    seed = 149;
                    break;
                }
                case 20: {
                    seed = 219;
                    break;
                }
                case 21: {
                    seed = 174;
                    break;
                }
                case 22: {
                    seed = 191;
                    break;
                }
                case 23: {
                    seed = 154;
                    break;
                }
                case 24: {
                    seed = 63;
                    break;
                }
                case 25: {
                    seed = 83;
                    break;
                }
                case 26: {
                    seed = 215;
                    break;
                }
                case 27: {
                    seed = 53;
                    break;
                }
                case 28: {
                    seed = 5;
                    break;
                }
                case 29: {
                    seed = 210;
                    break;
                }
                case 30: {
                    seed = 234;
                    break;
                }
                case 31: {
                    seed = 112;
                    break;
                }
                case 32: {
                    seed = 222;
                    break;
                }
                case 33: {
                    seed = 189;
                    break;
                }
                case 34: {
                    seed = 16;
                    break;
                }
                case 35: {
                    seed = 176;
                    break;
                }
                case 36: {
                    seed = 126;
                    break;
                }
                case 37: {
                    seed = 139;
                    break;
                }
                case 38: {
                    seed = 114;
                    break;
                }
                case 39: {
                    seed = 86;
                    break;
                }
                case 40: {
                    seed = 113;
                    break;
                }
                case 41: {
                    seed = 243;
                    break;
                }
                case 42: {
                    seed = 138;
                    break;
                }
                case 43: {
                    seed = 2;
                    break;
                }
                case 44: {
                    seed = 50;
                    break;
                }
                case 45: {
                    seed = 97;
                    break;
                }
                case 46: {
                    seed = 65;
                    break;
                }
                case 47: {
                    seed = 20;
                    break;
                }
                case 48: {
                    seed = 106;
                    break;
                }
                case 49: {
                    seed = 123;
                    break;
                }
                case 50: {
                    seed = 54;
                    break;
                }
                case 51: {
                    seed = 127;
                    break;
                }
                case 52: {
                    seed = 148;
                    break;
                }
                case 53: {
                    seed = 40;
                    break;
                }
                case 54: {
                    seed = 206;
                    break;
                }
                case 55: {
                    seed = 95;
                    break;
                }
                case 56: {
                    seed = 145;
                    break;
                }
                case 57: {
                    seed = 105;
                    break;
                }
                case 58: {
                    seed = 205;
                    break;
                }
                case 59: {
                    seed = 115;
                    break;
                }
                case 60: {
                    seed = 211;
                    break;
                }
                case 61: {
                    seed = 241;
                    break;
                }
                case 62: {
                    seed = 144;
                    break;
                }
                case 63: {
                    seed = 199;
                    break;
                }
                case 64: {
                    seed = 181;
                    break;
                }
                case 65: {
                    seed = 141;
                    break;
                }
                case 66: {
                    seed = 169;
                    break;
                }
                case 67: {
                    seed = 182;
                    break;
                }
                case 68: {
                    seed = 19;
                    break;
                }
                case 69: {
                    seed = 13;
                    break;
                }
                case 70: {
                    seed = 240;
                    break;
                }
                case 71: {
                    seed = 208;
                    break;
                }
                case 72: {
                    seed = 11;
                    break;
                }
                case 73: {
                    seed = 36;
                    break;
                }
                case 74: {
                    seed = 93;
                    break;
                }
                case 75: {
                    seed = 180;
                    break;
                }
                case 76: {
                    seed = 45;
                    break;
                }
                case 77: {
                    seed = 33;
                    break;
                }
                case 78: {
                    seed = 124;
                    break;
                }
                case 79: {
                    seed = 28;
                    break;
                }
                case 80: {
                    seed = 184;
                    break;
                }
                case 81: {
                    seed = 51;
                    break;
                }
                case 82: {
                    seed = 116;
                    break;
                }
                case 83: {
                    seed = 167;
                    break;
                }
                case 84: {
                    seed = 213;
                    break;
                }
                case 85: {
                    seed = 230;
                    break;
                }
                case 86: {
                    seed = 220;
                    break;
                }
                case 87: {
                    seed = 47;
                    break;
                }
                case 88: {
                    seed = 71;
                    break;
                }
                case 89: {
                    seed = 244;
                    break;
                }
                case 90: {
                    seed = 49;
                    break;
                }
                case 91: {
                    seed = 142;
                    break;
                }
                case 92: {
                    seed = 146;
                    break;
                }
                case 93: {
                    seed = 92;
                    break;
                }
                case 94: {
                    seed = 226;
                    break;
                }
                case 95: {
                    seed = 98;
                    break;
                }
                case 96: {
                    seed = 162;
                    break;
                }
                case 97: {
                    seed = 3;
                    break;
                }
                case 98: {
                    seed = 62;
                    break;
                }
                case 99: {
                    seed = 172;
                    break;
                }
                case 100: {
                    seed = 87;
                    break;
                }
                case 101: {
                    seed = 39;
                    break;
                }
                case 102: {
                    seed = 52;
                    break;
                }
                case 103: {
                    seed = 134;
                    break;
                }
                case 104: {
                    seed = 147;
                    break;
                }
                case 105: {
                    seed = 82;
                    break;
                }
                case 106: {
                    seed = 209;
                    break;
                }
                case 107: {
                    seed = 143;
                    break;
                }
                case 108: {
                    seed = 195;
                    break;
                }
                case 109: {
                    seed = 0;
                    break;
                }
                case 110: {
                    seed = 23;
                    break;
                }
                case 111: {
                    seed = 175;
                    break;
                }
                case 112: {
                    seed = 192;
                    break;
                }
                case 113: {
                    seed = 168;
                    break;
                }
                case 114: {
                    seed = 194;
                    break;
                }
                case 115: {
                    seed = 158;
                    break;
                }
                case 116: {
                    seed = 245;
                    break;
                }
                case 117: {
                    seed = 32;
                    break;
                }
                case 118: {
                    seed = 173;
                    break;
                }
                case 119: {
                    seed = 131;
                    break;
                }
                case 120: {
                    seed = 236;
                    break;
                }
                case 121: {
                    seed = 80;
                    break;
                }
                case 122: {
                    seed = 109;
                    break;
                }
                case 123: {
                    seed = 200;
                    break;
                }
                case 124: {
                    seed = 135;
                    break;
                }
                case 125: {
                    seed = 66;
                    break;
                }
                case 126: {
                    seed = 9;
                    break;
                }
                case 127: {
                    seed = 4;
                    break;
                }
                case 128: {
                    seed = 130;
                    break;
                }
                case 129: {
                    seed = 165;
                    break;
                }
                case 130: {
                    seed = 151;
                    break;
                }
                case 131: {
                    seed = 183;
                    break;
                }
                case 132: {
                    seed = 196;
                    break;
                }
                case 133: {
                    seed = 186;
                    break;
                }
                case 134: {
                    seed = 122;
                    break;
                }
                case 135: {
                    seed = 177;
                    break;
                }
                case 136: {
                    seed = 68;
                    break;
                }
                case 137: {
                    seed = 225;
                    break;
                }
                case 138: {
                    seed = 198;
                    break;
                }
                case 139: {
                    seed = 75;
                    break;
                }
                case 140: {
                    seed = 107;
                    break;
                }
                case 141: {
                    seed = 18;
                    break;
                }
                case 142: {
                    seed = 159;
                    break;
                }
                case 143: {
                    seed = 136;
                    break;
                }
                case 144: {
                    seed = 60;
                    break;
                }
                case 145: {
                    seed = 233;
                    break;
                }
                case 146: {
                    seed = 38;
                    break;
                }
                case 147: {
                    seed = 133;
                    break;
                }
                case 148: {
                    seed = 17;
                    break;
                }
                case 149: {
                    seed = 212;
                    break;
                }
                case 150: {
                    seed = 21;
                    break;
                }
                case 151: {
                    seed = 227;
                    break;
                }
                case 152: {
                    seed = 170;
                    break;
                }
                case 153: {
                    seed = 24;
                    break;
                }
                case 154: {
                    seed = 193;
                    break;
                }
                case 155: {
                    seed = 185;
                    break;
                }
                case 156: {
                    seed = 229;
                    break;
                }
                case 157: {
                    seed = 118;
                    break;
                }
                case 158: {
                    seed = 250;
                    break;
                }
                case 159: {
                    seed = 120;
                    break;
                }
                case 160: {
                    seed = 12;
                    break;
                }
                case 161: {
                    seed = 223;
                    break;
                }
                case 162: {
                    seed = 94;
                    break;
                }
                case 163: {
                    seed = 74;
                    break;
                }
                case 164: {
                    seed = 228;
                    break;
                }
                case 165: {
                    seed = 253;
                    break;
                }
                case 166: {
                    seed = 237;
                    break;
                }
                case 167: {
                    seed = 207;
                    break;
                }
                case 168: {
                    seed = 125;
                    break;
                }
                case 169: {
                    seed = 14;
                    break;
                }
                case 170: {
                    seed = 179;
                    break;
                }
                case 171: {
                    seed = 246;
                    break;
                }
                case 172: {
                    seed = 102;
                    break;
                }
                case 173: {
                    seed = 214;
                    break;
                }
                case 174: {
                    seed = 91;
                    break;
                }
                case 175: {
                    seed = 235;
                    break;
                }
                case 176: {
                    seed = 203;
                    break;
                }
                case 177: {
                    seed = 252;
                    break;
                }
                case 178: {
                    seed = 204;
                    break;
                }
                case 179: {
                    seed = 150;
                    break;
                }
                case 180: {
                    seed = 188;
                    break;
                }
                case 181: {
                    seed = 42;
                    break;
                }
                case 182: {
                    seed = 55;
                    break;
                }
                case 183: {
                    seed = 61;
                    break;
                }
                case 184: {
                    seed = 239;
                    break;
                }
                case 185: {
                    seed = 90;
                    break;
                }
                case 186: {
                    seed = 166;
                    break;
                }
                case 187: {
                    seed = 251;
                    break;
                }
                case 188: {
                    seed = 7;
                    break;
                }
                case 189: {
                    seed = 242;
                    break;
                }
                case 190: {
                    seed = 10;
                    break;
                }
                case 191: {
                    seed = 160;
                    break;
                }
                case 192: {
                    seed = 111;
                    break;
                }
                case 193: {
                    seed = 88;
                    break;
                }
                case 194: {
                    seed = 153;
                    break;
                }
                case 195: {
                    seed = 152;
                    break;
                }
                case 196: {
                    seed = 78;
                    break;
                }
                case 197: {
                    seed = 156;
                    break;
                }
                case 198: {
                    seed = 248;
                    break;
                }
                case 199: {
                    seed = 34;
                    break;
                }
                case 200: {
                    seed = 101;
                    break;
                }
                case 201: {
                    seed = 73;
                    break;
                }
                case 202: {
                    seed = 119;
                    break;
                }
                case 203: {
                    seed = 171;
                    break;
                }
                case 204: {
                    seed = 137;
                    break;
                }
                case 205: {
                    seed = 29;
                    break;
                }
                case 206: {
                    seed = 129;
                    break;
                }
                case 207: {
                    seed = 110;
                    break;
                }
                case 208: {
                    seed = 255;
                    break;
                }
                case 209: {
                    seed = 69;
                    break;
                }
                case 210: {
                    seed = 190;
                    break;
                }
                case 211: {
                    seed = 217;
                    break;
                }
                case 212: {
                    seed = 121;
                    break;
                }
                case 213: {
                    seed = 155;
                    break;
                }
                case 214: {
                    seed = 25;
                    break;
                }
                case 215: {
                    seed = 128;
                    break;
                }
                case 216: {
                    seed = 85;
                    break;
                }
                case 217: {
                    seed = 221;
                    break;
                }
                case 218: {
                    seed = 103;
                    break;
                }
                case 219: {
                    seed = 216;
                    break;
                }
                case 220: {
                    seed = 157;
                    break;
                }
                case 221: {
                    seed = 249;
                    break;
                }
                case 222: {
                    seed = 26;
                    break;
                }
                case 223: {
                    seed = 84;
                    break;
                }
                case 224: {
                    seed = 46;
                    break;
                }
                case 225: {
                    seed = 72;
                    break;
                }
                case 226: {
                    seed = 140;
                    break;
                }
                case 227: {
                    seed = 57;
                    break;
                }
                case 228: {
                    seed = 15;
                    break;
                }
                case 229: {
                    seed = 59;
                    break;
                }
                case 230: {
                    seed = 64;
                    break;
                }
                case 231: {
                    seed = 58;
                    break;
                }
                case 232: {
                    seed = 224;
                    break;
                }
                case 233: {
                    seed = 108;
                    break;
                }
                case 234: {
                    seed = 202;
                    break;
                }
                case 235: {
                    seed = 164;
                    break;
                }
                case 236: {
                    seed = 218;
                    break;
                }
                case 237: {
                    seed = 247;
                    break;
                }
                case 238: {
                    seed = 178;
                    break;
                }
                case 239: {
                    seed = 35;
                    break;
                }
                case 240: {
                    seed = 197;
                    break;
                }
                case 241: {
                    seed = 31;
                    break;
                }
                case 242: {
                    seed = 99;
                    break;
                }
                case 243: {
                    seed = 96;
                    break;
                }
                case 244: {
                    seed = 89;
                    break;
                }
                case 245: {
                    seed = 70;
                    break;
                }
                case 246: {
                    seed = 232;
                    break;
                }
                case 247: {
                    seed = 44;
                    break;
                }
                case 248: {
                    seed = 187;
                    break;
                }
                case 249: {
                    seed = 238;
                    break;
                }
                case 250: {
                    seed = 37;
                    break;
                }
                case 251: {
                    seed = 1;
                    break;
                }
                case 252: {
                    seed = 81;
                    break;
                }
                case 253: {
                    seed = 117;
                    break;
                }
                case 254: {
                    seed = 67;
                    break;
                }
            }
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < array.length; ++pos) {
                if (pos % 2 == 0) {
                    array[pos] ^= (char) evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ array[pos]) & 0xFF;
                } else {
                    array[pos] ^= (char) oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ array[pos]) & 0xFF;
                }
            }
            MybatisPlusCommnetGenerator.decodedStrings[slot] = new String(array).intern();
        }
        return MybatisPlusCommnetGenerator.decodedStrings[slot];
    }

}
