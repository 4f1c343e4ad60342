package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.KeywordChecker;

import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import kotlin.TypeCastException;

import org.apache.commons.lang3.StringUtils;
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

/**
 * A basic Java comment generator for MyBatis3 MBG
 *
 */
public class MyTkMapperCommentGenerator extends MyCommentGenerator {
    private String beginningDelimiter = ""; // 数据库关键字引号 左 如：`
    private String endingDelimiter = "";    // 数据库关键字引号 右 如：`
    private boolean forceAnnotation;        // 强制在字段上加注解

    @Override
    public void addJavaFileComment(CompilationUnit compilationUnit) {
        super.addJavaFileComment(compilationUnit);
    }

    @Override
    public void addComment(XmlElement xmlElement) {
        super.addComment(xmlElement);
    }

    @Override
    public void addRootComment(XmlElement rootElement) {
        // add no document level comments by default
    }

    @Override
    public void addConfigurationProperties(Properties properties) {
        String beginningDelimiter = properties.getProperty(decodeString(-22592, -21329));
        if (StringUtility.stringHasValue(beginningDelimiter)) {
            this.beginningDelimiter = beginningDelimiter;
        }

        String endingDelimiter = properties.getProperty(decodeString(-22581, -19860));
        if (StringUtility.stringHasValue(endingDelimiter)) {
            this.endingDelimiter = endingDelimiter;
        }

        String forceAnnotation = properties.getProperty(decodeString(-22584, 28550));
        if (StringUtility.stringHasValue(forceAnnotation)) {
            this.forceAnnotation = forceAnnotation.equalsIgnoreCase(decodeString(-22564, 21805));
        }
    }

    public String quoteColumnName(String columnName, IntrospectedTable introspectedTable) {
        //如果包含空格，或者需要分隔符，加上分隔符
        if (StringUtility.stringContainsSpace(columnName) || introspectedTable.getTableConfiguration().isAllColumnDelimitingEnabled()
                || KeywordChecker.isKeyword(columnName)) {
            return beginningDelimiter + columnName + endingDelimiter;
        } else {
            return new StringBuilder().append(columnName).toString();
        }
    }

    /**
     * 加javadoc标签
     */
    @Override
    protected void addJavadocTag(JavaElement javaElement, boolean markAsDoNotDelete) {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeString(-22578, -12447));
        sb.append(decodeString(-22589, 12062));
        if (markAsDoNotDelete) {
            sb.append(decodeString(-22579, -9418));
        }
        javaElement.addJavaDocLine(sb.toString());
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addEnumComment(InnerEnum innerEnum, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        // add field remark
        String remarks = introspectedColumn.getRemarks();
        if (StringUtility.stringHasValue(remarks)) {
            field.addJavaDocLine(decodeString(-22573, -18870));
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(-22578, -12447));
            sb.append(introspectedColumn.getRemarks());
            field.addJavaDocLine(sb.toString());
            field.addJavaDocLine(decodeString(-22586, -32743));
        }
        if (field.isTransient()) {
            field.addAnnotation(decodeString(-22568, 5184));
        }
        String tableKey = introspectedTable.getContext().getProperty(decodeString(-22588, -1711));
        // 是否为PK
        boolean isPK = false;
        List<IntrospectedColumn> primaryKeyColumns = introspectedTable.getPrimaryKeyColumns();
        if (primaryKeyColumns.size() == 1) {
            for (IntrospectedColumn column : primaryKeyColumns) {
                if (introspectedColumn == column) {
                    field.addAnnotation(decodeString(-22561, 17813));
                    if (StringUtils.isNotBlank(tableKey)) {
                        field.addAnnotation(decodeString(-22585, -9920) + tableKey + decodeString(-22587, 14072));
                        isPK = true;
                    }
                    break;
                }
            }
        }
        String actualColumnName = introspectedColumn.getActualColumnName();
        if (!actualColumnName.equals(introspectedColumn.getJavaProperty())) {
            field.addAnnotation(decodeString(-22574, 9145) + this.quoteColumnName(actualColumnName, introspectedTable) + decodeString(-22565, 28637));
        } else if (StringUtility.stringHasValue(this.beginningDelimiter) || StringUtility.stringHasValue(this.endingDelimiter) || this.forceAnnotation) {
            field.addAnnotation(decodeString(-22574, 9145) + this.quoteColumnName(actualColumnName, introspectedTable) + decodeString(-22565, 28637));
        }

        if (introspectedColumn.isIdentity()) {
            if (introspectedTable.getTableConfiguration().getGeneratedKey().getRuntimeSqlStatement().equals(decodeString(-22567, -16208))) {
                field.addAnnotation(decodeString(-22577, 14314));
                return;
            }
            field.addAnnotation(decodeString(-22591, -5884));
        } else if (introspectedColumn.isSequenceColumn()) {
            if (!isPK) {
                String fullyQualifiedTableNameAtRuntime = introspectedTable.getFullyQualifiedTableNameAtRuntime();
                String selectKeyClass = MessageFormat.format(introspectedTable.getTableConfiguration().getGeneratedKey().getRuntimeSqlStatement(), fullyQualifiedTableNameAtRuntime, fullyQualifiedTableNameAtRuntime.toUpperCase());
                field.addAnnotation(decodeString(-22590, 8836) + selectKeyClass + decodeString(-22565, 28637));
            }
        }
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addGeneralMethodComment(Method method, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addGetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
    	StringBuilder sb = new StringBuilder();

        method.addJavaDocLine(decodeString(-22573, -18870));

        // add column remark
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(decodeString(-22583, 21839));
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(decodeString(-22563, -21317));
        }

        sb.setLength(0);
        sb.append(decodeString(-22562, 30086));
        sb.append(introspectedColumn.getActualColumnName());

        // add column remark
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(decodeString(-22566, -10156));
            sb.append(introspectedColumn.getRemarks());
        }

        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(decodeString(-22586, -32743));
    }

    @Override
    public void addSetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
    	StringBuilder sb = new StringBuilder();
        method.addJavaDocLine(decodeString(-22573, -18870));

        // add column remark
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(decodeString(-22582, 26613));
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(decodeString(-22563, -21317));
        }

        Parameter parm = method.getParameters().get(0);
        sb.setLength(0);
        sb.append(decodeString(-22580, 18947));
        sb.append(parm.getName());

        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" ");
            sb.append(introspectedColumn.getRemarks());
        }

        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(decodeString(-22586, -32743));
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable, boolean markAsDoNotDelete) {
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addClassAnnotation(InnerClass innerClass, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    private static TypeCastException rethrow(TypeCastException error) {
        return error;
    }

    // Builds the encoded string table from two length-prefixed blobs, each chunk XOR-masked with its blob's key
    static {
        String[] strings = new String[26];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 100;
        int mode = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;

                    case 1:
                        mask = 103;
                        break;

                    case 2:
                        mask = 76;
                        break;

                    case 3:
                        mask = 5;
                        break;

                    case 4:
                        mask = 72;
                        break;

                    case 5:
                        mask = 59;
                        break;

                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (mode == 0) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0003';
            position = -1;
            key = 82;
            mode = 0;
        }
        encodedStrings = strings;
        decodedStrings = new String[26];
    }

    private static String decodeString(int code, int paramInt) {
        final int codeScrambleFactor = 255;
        final int controlWord = 65535;

        int encodedStrIdx = (code ^ 0xffffa7cb) & controlWord;
        if (decodedStrings[encodedStrIdx] == null) {
            char[] arrayOfChar = encodedStrings[encodedStrIdx].toCharArray();

            int codeMaskerFactor;
            switch (arrayOfChar[0] & codeScrambleFactor) {
                case 0:
                    codeMaskerFactor = 204;
                    break;

                case 1:
                    codeMaskerFactor = 80;
                    break;

                case 2:
                    codeMaskerFactor = 50;
                    break;

                case 3:
                    codeMaskerFactor = 205;
                    break;

                case 4:
                    codeMaskerFactor = 173;
                    break;

                case 5:
                    codeMaskerFactor = 7;
                    break;

                case 6:
                    codeMaskerFactor = 157;
                    break;

                case 7:
                    codeMaskerFactor = 53;
                    break;

                case 8:
                    codeMaskerFactor = 88;
                    break;

                case 9:
                    codeMaskerFactor = 52;
                    break;

                case 10:
                    codeMaskerFactor = 27;
                    break;

                case 11:
                    codeMaskerFactor = 149;
                    break;

                case 12:
                    codeMaskerFactor = 251;
                    break;

                case 13:
                    codeMaskerFactor = 128;
                    break;

                case 14:
                    codeMaskerFactor = 9;
                    break;

                case 15:
                    codeMaskerFactor = 93;
                    break;

                case 16:
                    codeMaskerFactor = 117;
                    break;

                case 17:
                    codeMaskerFactor = 239;
                    break;

                case 18:
                    codeMaskerFactor = 77;
                    break;

                case 19:
                    codeMaskerFactor = 91;
                    break;

                case 20:
                    codeMaskerFactor = 142;
                    break;

                case 21:
                    codeMaskerFactor = 41;
                    break;

                case 22:
                    codeMaskerFactor = 14;
                    break;

                case 23:
                    codeMaskerFactor = 171;
                    break;

                case 24:
                    codeMaskerFactor = 44;
                    break;

                case 25:
                    codeMaskerFactor = 129;
                    break;

                case 26:
                    codeMaskerFactor = 154;
                    break;

                case 27:
                    codeMaskerFactor = 123;
                    break;

                case 28:
                    codeMaskerFactor = 36;
                    break;

                case 29:
                    codeMaskerFactor = 229;
                    break;

                case 30:
                    codeMaskerFactor = 51;
                    break;

                case 31:
                    codeMaskerFactor = 199;
                    break;

                case 32:
                    codeMaskerFactor = 252;
                    break;

                case 33:
                    codeMaskerFactor = 139;
                    break;

                case 34:
                    codeMaskerFactor = 65;
                    break;

                case 35:
                    codeMaskerFactor = 162;
                    break;

                case 36:
                    codeMaskerFactor = 176;
                    break;

                case 37:
                    codeMaskerFactor = 84;
                    break;

                case 38:
                    codeMaskerFactor = 40;
                    break;

                case 39:
                    codeMaskerFactor = 216;
                    break;

                case 40:
                    codeMaskerFactor = 49;
                    break;

                case 41:
                    codeMaskerFactor = 231;
                    break;

                case 42:
                    codeMaskerFactor = 213;
                    break;

                case 43:
                    codeMaskerFactor = 175;
                    break;

                case 44:
                    codeMaskerFactor = 186;
                    break;

                case 45:
                    codeMaskerFactor = 144;
                    break;

                case 46:
                    codeMaskerFactor = 76;
                    break;

                case 47:
                    codeMaskerFactor = 10;
                    break;

                case 48:
                    codeMaskerFactor = 208;
                    break;

                case 49:
                    codeMaskerFactor = 250;
                    break;

                case 50:
                    codeMaskerFactor = 70;
                    break;

                case 51:
                    codeMaskerFactor = 206;
                    break;

                case 52:
                    codeMaskerFactor = 107;
                    break;

                case 53:
                    codeMaskerFactor = 195;
                    break;

                case 54:
                    codeMaskerFactor = 16;
                    break;

                case 55:
                    codeMaskerFactor = 163;
                    break;

                case 56:
                    codeMaskerFactor = 115;
                    break;

                case 57:
                    codeMaskerFactor = 181;
                    break;

                case 58:
                    codeMaskerFactor = 75;
                    break;

                case 59:
                    codeMaskerFactor = 39;
                    break;

                case 60:
                    codeMaskerFactor = 191;
                    break;

                case 61:
                    codeMaskerFactor = 96;
                    break;

                case 62:
                    codeMaskerFactor = 32;
                    break;

                case 63:
                    codeMaskerFactor = 155;
                    break;

                case 64:
                    codeMaskerFactor = 233;
                    break;

                case 65:
                    codeMaskerFactor = 249;
                    break;

                case 66:
                    codeMaskerFactor = 210;
                    break;

                case 67:
                    codeMaskerFactor = 238;
                    break;

                case 68:
                    codeMaskerFactor = 24;
                    break;

                case 69:
                    codeMaskerFactor = 152;
                    break;

                case 70:
                    codeMaskerFactor = 248;
                    break;

                case 71:
                    codeMaskerFactor = 133;
                    break;

                case 72:
                    codeMaskerFactor = 97;
                    break;

                case 73:
                    codeMaskerFactor = 45;
                    break;

                case 74:
                    codeMaskerFactor = 35;
                    break;

                case 75:
                    codeMaskerFactor = 85;
                    break;

                case 76:
                    codeMaskerFactor = 185;
                    break;

                case 77:
                    codeMaskerFactor = 174;
                    break;

                case 78:
                    codeMaskerFactor = 179;
                    break;

                case 79:
                    codeMaskerFactor = 81;
                    break;

                case 80:
                    codeMaskerFactor = 166;
                    break;

                case 81:
                    codeMaskerFactor = 94;
                    break;

                case 82:
                    codeMaskerFactor = 69;
                    break;

                case 83:
                    codeMaskerFactor = 253;
                    break;

                case 84:
                    codeMaskerFactor = 202;
                    break;

                case 85:
                    codeMaskerFactor = 227;
                    break;

                case 86:
                    codeMaskerFactor = 5;
                    break;

                case 87:
                    codeMaskerFactor = 172;
                    break;

                case 88:
                    codeMaskerFactor = 190;
                    break;

                case 89:
                    codeMaskerFactor = 183;
                    break;

                case 90:
                    codeMaskerFactor = 188;
                    break;

                case 91:
                    codeMaskerFactor = 222;
                    break;

                case 92:
                    codeMaskerFactor = 119;
                    break;

                case 93:
                    codeMaskerFactor = 110;
                    break;

                case 94:
                    codeMaskerFactor = 232;
                    break;

                case 95:
                    codeMaskerFactor = 79;
                    break;

                case 96:
                    codeMaskerFactor = 151;
                    break;

                case 97:
                    codeMaskerFactor = 98;
                    break;

                case 98:
                    codeMaskerFactor = 240;
                    break;

                case 99:
                    codeMaskerFactor = 105;
                    break;

                case 100:
                    codeMaskerFactor = 187;
                    break;

                case 101:
                    codeMaskerFactor = 126;
                    break;

                case 102:
                    codeMaskerFactor = 33;
                    break;

                case 103:
                    codeMaskerFactor = 100;
                    break;

                case 104:
                    codeMaskerFactor = 147;
                    break;

                case 105:
                    codeMaskerFactor = 169;
                    break;

                case 106:
                    codeMaskerFactor = 220;
                    break;

                case 107:
                    codeMaskerFactor = 168;
                    break;

                case 108:
                    codeMaskerFactor = 60;
                    break;

                case 109:
                    codeMaskerFactor = 23;
                    break;

                case 110:
                    codeMaskerFactor = 101;
                    break;

                case 111:
                    codeMaskerFactor = 131;
                    break;

                case 112:
                    codeMaskerFactor = 102;
                    break;

                case 113:
                    codeMaskerFactor = 0;
                    break;

                case 114:
                    codeMaskerFactor = 66;
                    break;

                case 115:
                    codeMaskerFactor = 111;
                    break;

                case 116:
                    codeMaskerFactor = 234;
                    break;

                case 117:
                    codeMaskerFactor = 87;
                    break;

                case 118:
                    codeMaskerFactor = 118;
                    break;

                case 119:
                    codeMaskerFactor = 6;
                    break;

                case 120:
                    codeMaskerFactor = 125;
                    break;

                case 121:
                    codeMaskerFactor = 56;
                    break;

                case 122:
                    codeMaskerFactor = 72;
                    break;

                case 123:
                    codeMaskerFactor = 201;
                    break;

                case 124:
                    codeMaskerFactor = 121;
                    break;

                case 125:
                    codeMaskerFactor = 180;
                    break;

                case 126:
                    codeMaskerFactor = 177;
                    break;

                case 127:
                    codeMaskerFactor = 86;
                    break;

                case 128:
                    codeMaskerFactor = 207;
                    break;

                case 129:
                    codeMaskerFactor = 122;
                    break;

                case 130:
                    codeMaskerFactor = 15;
                    break;

                case 131:
                    codeMaskerFactor = 132;
                    break;

                case 132:
                    codeMaskerFactor = 8;
                    break;

                case 133:
                    codeMaskerFactor = 241;
                    break;

                case 134:
                    codeMaskerFactor = 212;
                    break;

                case 135:
                    codeMaskerFactor = 1;
                    break;

                case 136:
                    codeMaskerFactor = 159;
                    break;

                case 137:
                    codeMaskerFactor = 198;
                    break;

                case 138:
                    codeMaskerFactor = 156;
                    break;

                case 139:
                    codeMaskerFactor = 164;
                    break;

                case 140:
                    codeMaskerFactor = 109;
                    break;

                case 141:
                    codeMaskerFactor = 43;
                    break;

                case 142:
                    codeMaskerFactor = 219;
                    break;

                case 143:
                    codeMaskerFactor = 182;
                    break;

                case 144:
                    codeMaskerFactor = 48;
                    break;

                case 145:
                    codeMaskerFactor = 158;
                    break;

                case 146:
                    codeMaskerFactor = 120;
                    break;

                case 147:
                    codeMaskerFactor = 22;
                    break;

                case 148:
                    codeMaskerFactor = 17;
                    break;

                case 149:
                    codeMaskerFactor = 224;
                    break;

                case 150:
                    codeMaskerFactor = 211;
                    break;

                case 151:
                    codeMaskerFactor = 28;
                    break;

                case 152:
                    codeMaskerFactor = 137;
                    break;

                case 153:
                    codeMaskerFactor = 161;
                    break;

                case 154:
                    codeMaskerFactor = 167;
                    break;

                case 155:
                    codeMaskerFactor = 178;
                    break;

                case 156:
                    codeMaskerFactor = 215;
                    break;

                case 157:
                    codeMaskerFactor = 54;
                    break;

                case 158:
                    codeMaskerFactor = 113;
                    break;

                case 159:
                    codeMaskerFactor = 18;
                    break;

                case 160:
                    codeMaskerFactor = 30;
                    break;

                case 161:
                    codeMaskerFactor = 4;
                    break;

                case 162:
                    codeMaskerFactor = 34;
                    break;

                case 163:
                    codeMaskerFactor = 106;
                    break;

                case 164:
                    codeMaskerFactor = 114;
                    break;

                case 165:
                    codeMaskerFactor = 46;
                    break;

                case 166:
                    codeMaskerFactor = 192;
                    break;

                case 167:
                    codeMaskerFactor = 64;
                    break;

                case 168:
                    codeMaskerFactor = 196;
                    break;

                case 169:
                    codeMaskerFactor = 112;
                    break;

                case 170:
                    codeMaskerFactor = 236;
                    break;

                case 171:
                    codeMaskerFactor = 71;
                    break;

                case 172:
                    codeMaskerFactor = 254;
                    break;

                case 173:
                    codeMaskerFactor = 170;
                    break;

                case 174:
                    codeMaskerFactor = 124;
                    break;

                case 175:
                    codeMaskerFactor = 78;
                    break;

                case 176:
                    codeMaskerFactor = 73;
                    break;

                case 177:
                    codeMaskerFactor = 130;
                    break;

                case 178:
                    codeMaskerFactor = 146;
                    break;

                case 179:
                    codeMaskerFactor = 62;
                    break;

                case 180:
                    codeMaskerFactor = 243;
                    break;

                case 181:
                    codeMaskerFactor = 3;
                    break;

                case 182:
                    codeMaskerFactor = 194;
                    break;

                case 183:
                    codeMaskerFactor = 108;
                    break;

                case 184:
                    codeMaskerFactor = 21;
                    break;

                case 185:
                    codeMaskerFactor = 246;
                    break;

                case 186:
                    codeMaskerFactor = 247;
                    break;

                case 187:
                    codeMaskerFactor = 221;
                    break;

                case 188:
                    codeMaskerFactor = 230;
                    break;

                case 189:
                    codeMaskerFactor = 165;
                    break;

                case 190:
                    codeMaskerFactor = 95;
                    break;

                case 191:
                    codeMaskerFactor = 61;
                    break;

                case 192:
                    codeMaskerFactor = 217;
                    break;

                case 193:
                    codeMaskerFactor = 59;
                    break;

                case 194:
                    codeMaskerFactor = 58;
                    break;

                case 195:
                    codeMaskerFactor = 245;
                    break;

                case 196:
                    codeMaskerFactor = 134;
                    break;

                case 197:
                    codeMaskerFactor = 99;
                    break;

                case 198:
                    codeMaskerFactor = 67;
                    break;

                case 199:
                    codeMaskerFactor = 203;
                    break;

                case 200:
                    codeMaskerFactor = 150;
                    break;

                case 201:
                    codeMaskerFactor = 104;
                    break;

                case 202:
                    codeMaskerFactor = 153;
                    break;

                case 203:
                    codeMaskerFactor = 244;
                    break;

                case 204:
                    codeMaskerFactor = 148;
                    break;

                case 205:
                    codeMaskerFactor = 218;
                    break;

                case 206:
                    codeMaskerFactor = 26;
                    break;

                case 207:
                    codeMaskerFactor = 235;
                    break;

                case 208:
                    codeMaskerFactor = 38;
                    break;

                case 209:
                    codeMaskerFactor = 82;
                    break;

                case 210:
                    codeMaskerFactor = 20;
                    break;

                case 211:
                    codeMaskerFactor = 200;
                    break;

                case 212:
                    codeMaskerFactor = 11;
                    break;

                case 213:
                    codeMaskerFactor = 145;
                    break;

                case 214:
                    codeMaskerFactor = 136;
                    break;

                case 215:
                    codeMaskerFactor = 184;
                    break;

                case 216:
                    codeMaskerFactor = 189;
                    break;

                case 217:
                    codeMaskerFactor = 68;
                    break;

                case 218:
                    codeMaskerFactor = 209;
                    break;

                case 219:
                    codeMaskerFactor = 140;
                    break;

                case 220:
                    codeMaskerFactor = 225;
                    break;

                case 221:
                    codeMaskerFactor = 141;
                    break;

                case 222:
                    codeMaskerFactor = 25;
                    break;

                case 223:
                    codeMaskerFactor = 242;
                    break;

                case 224:
                    codeMaskerFactor = 37;
                    break;

                case 225:
                    codeMaskerFactor = 19;
                    break;

                case 226:
                    codeMaskerFactor = 42;
                    break;

                case 227:
                    codeMaskerFactor = 31;
                    break;

                case 228:
                    codeMaskerFactor = 143;
                    break;

                case 229:
                    codeMaskerFactor = 103;
                    break;

                case 230:
                    codeMaskerFactor = 57;
                    break;

                case 231:
                    codeMaskerFactor = 255;
                    break;

                case 232:
                    codeMaskerFactor = 12;
                    break;

                case 233:
                    codeMaskerFactor = 135;
                    break;

                case 234:
                    codeMaskerFactor = 223;
                    break;

                case 235:
                    codeMaskerFactor = 237;
                    break;

                case 236:
                    codeMaskerFactor = 197;
                    break;

                case 237:
                    codeMaskerFactor = 228;
                    break;

                case 238:
                    codeMaskerFactor = 2;
                    break;

                case 239:
                    codeMaskerFactor = 138;
                    break;

                case 240:
                    codeMaskerFactor = 74;
                    break;

                case 241:
                    codeMaskerFactor = 92;
                    break;

                case 242:
                    codeMaskerFactor = 116;
                    break;

                case 243:
                    codeMaskerFactor = 226;
                    break;

                case 244:
                    codeMaskerFactor = 47;
                    break;

                case 245:
                    codeMaskerFactor = 55;
                    break;

                case 246:
                    codeMaskerFactor = 90;
                    break;

                case 247:
                    codeMaskerFactor = 13;
                    break;

                case 248:
                    codeMaskerFactor = 29;
                    break;

                case 249:
                    codeMaskerFactor = 193;
                    break;

                case 250:
                    codeMaskerFactor = 83;
                    break;

                case 251:
                    codeMaskerFactor = 63;
                    break;

                case 252:
                    codeMaskerFactor = 127;
                    break;

                case 253:
                    codeMaskerFactor = 214;
                    break;

                case 254:
                    codeMaskerFactor = 89;
                    break;

                default:
                    codeMaskerFactor = 160;
                    break;
            }

            int codeScrambler1 = codeMaskerFactor;

            int m = (paramInt & codeScrambleFactor) - codeScrambler1;
            if (m < 0) {
                m += 256;
            }
            int n = ((paramInt & controlWord) >>> 8) - codeScrambler1;
            if (n < 0) {
                n += 256;
            }
            for (int i1 = 0; i1 < arrayOfChar.length; i1++) {
                int controller = i1;
                if (i1 % 2 == 0) {
                    arrayOfChar[controller] = (char) (arrayOfChar[controller] ^ m);
                    m = (((m >>> 3 | m << 5) ^ arrayOfChar[controller]) & codeScrambleFactor);
                } else {
                    arrayOfChar[controller] = (char) (arrayOfChar[controller] ^ n);
                    n = (((n >>> 3 | n << 5) ^ arrayOfChar[controller]) & codeScrambleFactor);
                }
            }
            decodedStrings[encodedStrIdx] = new String(arrayOfChar).intern();
        }
        return decodedStrings[encodedStrIdx];
    }
}
