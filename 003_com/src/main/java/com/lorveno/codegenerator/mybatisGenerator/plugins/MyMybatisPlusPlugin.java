package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.helpers.BooleanFlagChecker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.internal.util.StringUtility;

import tk.mybatis.mapper.generator.FalseMethodPlugin;

public class MyMybatisPlusPlugin extends FalseMethodPlugin {
    public static final String USE_MYBATIS_PLUS_3;
    public static final String MYBATIS_PLUS_STATIC_FIELD;
    public static final String GENERATEUPdateSelectiveANdInsertSelective;
    private Set<String> mappers = new HashSet<>();
    private boolean caseSensitive = false;
    private boolean useMapperCommentGenerator = true;
    private boolean mybatisGenerateUpdateSelective = false;
    private String beginningDelimiter = "";
    private String endingDelimiter = "";
    private String sequenceId;
    private String schema;
    private boolean forceAnnotation;
    private boolean useIntellijDatabase = false;
    @Nullable
    public static final String SEQUENCE_ID;
    private static final String[] encodedStrings;
    private static final String[] decodedCache;

    // Builds the encoded string table from two length-prefixed data blocks.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '.';
        int position = -1;
        int seed = 78;
        boolean lastBlock = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            // the first character is always processed
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 53;
                        break;
                    case 4:
                        key = 49;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            seed = 1;
            lastBlock = true;
        }
        encodedStrings = decoded;
        decodedCache = new String[36];
        MYBATIS_PLUS_STATIC_FIELD = decodeString(865, -9882);
        USE_MYBATIS_PLUS_3 = decodeString(883, 17230);
        GENERATEUPdateSelectiveANdInsertSelective = decodeString(869, -11305);
        SEQUENCE_ID = decodeString(895, -30649);
    }

    public String delimit(String tableName) {
        boolean guardBypassed = MyCommentGenerator.isGuardBypassed();
        StringBuilder builder = new StringBuilder();
        if (guardBypassed) {
            return this.schema;
        }
        if (StringUtility.stringHasValue(this.schema)) {
            builder.append(this.schema);
            builder.append("");
        }
        builder.append(beginningDelimiter);
        builder.append(tableName);
        builder.append(endingDelimiter);
        return builder.toString();
    }

    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass,
            IntrospectedTable introspectedTable) {
        FullyQualifiedJavaType type = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
        boolean guardEnabled = MyCommentGenerator.isGuardEnabled();
        for (String mapper : mappers) {
            interfaze.addImportedType(new FullyQualifiedJavaType(mapper));
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapper + "" + type.getShortName() + ""));
            if (!guardEnabled) {
                return true;
            }
        }
        interfaze.addImportedType(type);
        return true;
    }

    private void addModelMetadata(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        boolean guardEnabled = MyCommentGenerator.isGuardEnabled();
        if (!guardEnabled) {
            topLevelClass.addImportedType(decodeString(871, 3851));
        } else if (BooleanFlagChecker.isPropertyTrue(decodeString(883, 17230),
                introspectedTable.getContext().getProperties())) {
            topLevelClass.addImportedType(decodeString(857, -6979));
            topLevelClass.addImportedType(decodeString(894, -17873));
            topLevelClass.addImportedType(decodeString(888, -10802));
            topLevelClass.addImportedType(decodeString(881, -12817));
            if (StringUtils.isNotBlank(this.sequenceId)) {
                topLevelClass.addImportedType(decodeString(882, -26980));
                topLevelClass.addAnnotation(decodeString(870, 32482) + this.sequenceId + decodeString(885, 9635));
            }
        } else {
            topLevelClass.addImportedType(decodeString(878, 7651));
            topLevelClass.addImportedType(decodeString(876, 29761));
            topLevelClass.addImportedType(decodeString(859, -27731));
            topLevelClass.addImportedType(decodeString(871, 3851));
        }

        String tableName = introspectedTable.getFullyQualifiedTableNameAtRuntime();
        // replaces the name's outer characters with the quote string
        if (guardEnabled && (tableName.startsWith("") || tableName.endsWith(""))) {
            tableName = decodeString(858, 22658) + tableName.substring(1, tableName.length() - 1)
                    + decodeString(858, 22658);
        }

        boolean hasTypeHandler = false;
        String annotation;
        Iterator<IntrospectedColumn> columns = introspectedTable.getAllColumns().iterator();
        while (true) {
            if (columns.hasNext()) {
                IntrospectedColumn column = columns.next();
                annotation = column.getTypeHandler();
                if (!guardEnabled) {
                    break;
                }
                if (annotation != null) {
                    hasTypeHandler = true;
                }
                continue;
            }
            annotation = decodeString(879, 8750) + tableName + "";
            break;
        }
        if (hasTypeHandler) {
            annotation = annotation + decodeString(868, -11478);
        }
        String tableAnnotation = annotation + "";

        boolean addStaticFields;
        if (!guardEnabled) {
            addStaticFields = this.caseSensitive;
        } else {
            boolean nameMatches;
            if (this.caseSensitive && !topLevelClass.getType().getShortName().equals(tableName)) {
                nameMatches = false;
            } else {
                nameMatches = topLevelClass.getType().getShortName().equalsIgnoreCase(tableName);
            }
            if (!nameMatches
                    || StringUtility.stringHasValue(schema)
                    || StringUtility.stringHasValue(beginningDelimiter)
                    || StringUtility.stringHasValue(endingDelimiter)
                    || forceAnnotation) {
                topLevelClass.addAnnotation(tableAnnotation);
            }
            addStaticFields = BooleanFlagChecker.isPropertyTrue(decodeString(865, -9882),
                    introspectedTable.getContext().getProperties());
        }

        if (addStaticFields) {
            for (IntrospectedColumn column : introspectedTable.getAllColumns()) {
                Field field = new Field(decodeString(887, -19375) + column.getActualColumnName().toUpperCase(),
                        new FullyQualifiedJavaType(decodeString(872, -18145)));
                field.setStatic(true);
                field.setFinal(true);
                field.setInitializationString("" + column.getActualColumnName() + "");
                field.setVisibility(JavaVisibility.PUBLIC);
                topLevelClass.addField(field);
                if (!guardEnabled) {
                    break;
                }
            }
        }
    }

    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        this.addModelMetadata(topLevelClass, introspectedTable);
        return true;
    }

    public boolean modelPrimaryKeyClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        this.addModelMetadata(topLevelClass, introspectedTable);
        return true;
    }

    public boolean modelRecordWithBLOBsClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        this.addModelMetadata(topLevelClass, introspectedTable);
        return false;
    }

    @Override
    public void setContext(Context context) {
        boolean guardEnabled = MyCommentGenerator.isGuardEnabled();
        super.setContext(context);
        boolean matches = decodeString(874, 13227).equalsIgnoreCase(context.getProperty(decodeString(873, -2264)));
        if (guardEnabled) {
            matches = !matches;
        }
        useMapperCommentGenerator = matches;
    }

    @Override
    public void setProperties(Properties properties) {
        boolean guardEnabled = MyCommentGenerator.isGuardEnabled();
        super.setProperties(properties);
        String mappersProperty = this.properties.getProperty(decodeString(875, -12034));
        if (!guardEnabled) {
            if (!StringUtility.stringHasValue(mappersProperty)) {
                return;
            }
            context.getCommentGeneratorConfiguration().addProperty(decodeString(864, 7815), beginningDelimiter);
            context.getCommentGeneratorConfiguration().addProperty(decodeString(866, 2308), endingDelimiter);
            return;
        }
        if (StringUtility.stringHasValue(mappersProperty)) {
            for (String mapper : mappersProperty.split("")) {
                mappers.add(mapper);
            }
        }

        String caseSensitiveProperty = this.properties.getProperty(decodeString(893, 9400));
        if (StringUtility.stringHasValue(caseSensitiveProperty)) {
            caseSensitive = caseSensitiveProperty.equalsIgnoreCase(decodeString(867, 26046));
        }

        String sequenceIdProperty = this.properties.getProperty(decodeString(895, -30649));
        if (StringUtility.stringHasValue(sequenceIdProperty)) {
            sequenceId = sequenceIdProperty;
        }

        String updateSelectiveProperty = this.properties.getProperty(decodeString(856, 20242));
        if (StringUtility.stringHasValue(updateSelectiveProperty) && StringUtility.isTrue(updateSelectiveProperty)) {
            mybatisGenerateUpdateSelective = true;
        }

        String forceAnnotationProperty = this.properties.getProperty(decodeString(889, 5657));
        if (StringUtility.stringHasValue(forceAnnotationProperty)) {
            if (useMapperCommentGenerator) {
                context.getCommentGeneratorConfiguration().addProperty(decodeString(889, 5657), forceAnnotationProperty);
            }
            forceAnnotation = forceAnnotationProperty.equalsIgnoreCase(decodeString(867, 26046));
        }

        String beginningDelimiterProperty = this.properties.getProperty(decodeString(864, 7815));
        if (StringUtility.stringHasValue(beginningDelimiterProperty)) {
            beginningDelimiter = beginningDelimiterProperty;
        }

        String endingDelimiterProperty = this.properties.getProperty(decodeString(866, 2308));
        if (StringUtility.stringHasValue(endingDelimiterProperty)) {
            endingDelimiter = endingDelimiterProperty;
        }

        String schemaProperty = this.properties.getProperty(decodeString(886, -2807));
        if (StringUtility.stringHasValue(schemaProperty)) {
            schema = schemaProperty;
        }

        String intellijDatabaseProperty = this.properties.getProperty(decodeString(890, -31864));
        if (StringUtility.stringHasValue(intellijDatabaseProperty)) {
            useIntellijDatabase = intellijDatabaseProperty.equalsIgnoreCase(decodeString(867, 26046));
        }

        if (!useIntellijDatabase) {
            context.getJdbcConnectionConfiguration().addProperty(decodeString(892, -19222), decodeString(877, 31623));
        }

        if (!useMapperCommentGenerator) {
            return;
        }
        context.getCommentGeneratorConfiguration().addProperty(decodeString(864, 7815), beginningDelimiter);
        context.getCommentGeneratorConfiguration().addProperty(decodeString(866, 2308), endingDelimiter);
    }

    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, TopLevelClass topLevelClass,
            IntrospectedTable introspectedTable) {
        return mybatisGenerateUpdateSelective;
    }

    public boolean sqlMapUpdateByPrimaryKeySelectiveElementGenerated(XmlElement element,
            IntrospectedTable introspectedTable) {
        return mybatisGenerateUpdateSelective;
    }

    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        return mybatisGenerateUpdateSelective;
    }

    public boolean clientInsertSelectiveMethodGenerated(Method method, TopLevelClass topLevelClass,
            IntrospectedTable introspectedTable) {
        return mybatisGenerateUpdateSelective;
    }

    public boolean clientInsertSelectiveMethodGenerated(Method method, Interface interfaze,
            IntrospectedTable introspectedTable) {
        return mybatisGenerateUpdateSelective;
    }

    public boolean sqlMapInsertSelectiveElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return mybatisGenerateUpdateSelective;
    }

    // Decodes one entry of the string table and caches the result.
    private static String decodeString(int id, int mask) {
        int slot = (id ^ 0x378) & 0xffff;
        if (decodedCache[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0:
                    key = 179;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 177;
                    break;
                case 5:
                    key = 21;
                    break;
                case 6:
                    key = 87;
                    break;
                case 7:
                    key = 84;
                    break;
                case 8:
                    key = 238;
                    break;
                case 9:
                    key = 208;
                    break;
                case 10:
                    key = 160;
                    break;
                case 11:
                    key = 156;
                    break;
                case 12:
                    key = 102;
                    break;
                case 13:
                    key = 198;
                    break;
                case 14:
                    key = 148;
                    break;
                case 15:
                    key = 197;
                    break;
                case 16:
                    key = 52;
                    break;
                case 17:
                    key = 59;
                    break;
                case 18:
                    key = 65;
                    break;
                case 19:
                    key = 108;
                    break;
                case 20:
                    key = 207;
                    break;
                case 21:
                    key = 193;
                    break;
                case 22:
                    key = 54;
                    break;
                case 23:
                    key = 168;
                    break;
                case 24:
                    key = 73;
                    break;
                case 25:
                    key = 218;
                    break;
                case 26:
                    key = 112;
                    break;
                case 27:
                    key = 1;
                    break;
                case 28:
                    key = 241;
                    break;
                case 29:
                    key = 62;
                    break;
                case 30:
                    key = 56;
                    break;
                case 31:
                    key = 79;
                    break;
                case 32:
                    key = 138;
                    break;
                case 33:
                    key = 68;
                    break;
                case 34:
                    key = 111;
                    break;
                case 35:
                    key = 162;
                    break;
                case 36:
                    key = 149;
                    break;
                case 37:
                    key = 113;
                    break;
                case 38:
                    key = 233;
                    break;
                case 39:
                    key = 242;
                    break;
                case 40:
                    key = 164;
                    break;
                case 41:
                    key = 136;
                    break;
                case 42:
                    key = 122;
                    break;
                case 43:
                    key = 11;
                    break;
                case 44:
                    key = 154;
                    break;
                case 45:
                    key = 135;
                    break;
                case 46:
                    key = 10;
                    break;
                case 47:
                    key = 206;
                    break;
                case 48:
                    key = 150;
                    break;
                case 49:
                    key = 64;
                    break;
                case 50:
                    key = 80;
                    break;
                case 51:
                    key = 33;
                    break;
                case 52:
                    key = 158;
                    break;
                case 53:
                    key = 48;
                    break;
                case 54:
                    key = 17;
                    break;
                case 55:
                    key = 155;
                    break;
                case 56:
                    key = 147;
                    break;
                case 57:
                    key = 194;
                    break;
                case 58:
                    key = 27;
                    break;
                case 59:
                    key = 180;
                    break;
                case 60:
                    key = 63;
                    break;
                case 61:
                    key = 105;
                    break;
                case 62:
                    key = 6;
                    break;
                case 63:
                    key = 58;
                    break;
                case 64:
                    key = 2;
                    break;
                case 65:
                    key = 32;
                    break;
                case 66:
                    key = 70;
                    break;
                case 67:
                    key = 151;
                    break;
                case 68:
                    key = 243;
                    break;
                case 69:
                    key = 203;
                    break;
                case 70:
                    key = 39;
                    break;
                case 71:
                    key = 134;
                    break;
                case 72:
                    key = 187;
                    break;
                case 73:
                    key = 109;
                    break;
                case 74:
                    key = 212;
                    break;
                case 75:
                    key = 69;
                    break;
                case 76:
                    key = 146;
                    break;
                case 77:
                    key = 90;
                    break;
                case 78:
                    key = 85;
                    break;
                case 79:
                    key = 153;
                    break;
                case 80:
                    key = 118;
                    break;
                case 81:
                    key = 15;
                    break;
                case 82:
                    key = 36;
                    break;
                case 83:
                    key = 74;
                    break;
                case 84:
                    key = 103;
                    break;
                case 85:
                    key = 129;
                    break;
                case 86:
                    key = 214;
                    break;
                case 87:
                    key = 107;
                    break;
                case 88:
                    key = 41;
                    break;
                case 89:
                    key = 182;
                    break;
                case 90:
                    key = 8;
                    break;
                case 91:
                    key = 72;
                    break;
                case 92:
                    key = 47;
                    break;
                case 93:
                    key = 213;
                    break;
                case 94:
                    key = 20;
                    break;
                case 95:
                    key = 247;
                    break;
                case 96:
                    key = 53;
                    break;
                case 97:
                    key = 175;
                    break;
                case 98:
                    key = 128;
                    break;
                case 99:
                    key = 24;
                    break;
                case 100:
                    key = 38;
                    break;
                case 101:
                    key = 78;
                    break;
                case 102:
                    key = 144;
                    break;
                case 103:
                    key = 226;
                    break;
                case 104:
                    key = 97;
                    break;
                case 105:
                    key = 178;
                    break;
                case 106:
                    key = 61;
                    break;
                case 107:
                    key = 200;
                    break;
                case 108:
                    key = 133;
                    break;
                case 109:
                    key = 77;
                    break;
                case 110:
                    key = 199;
                    break;
                case 111:
                    key = 7;
                    break;
                case 112:
                    key = 220;
                    break;
                case 113:
                    key = 174;
                    break;
                case 114:
                    key = 232;
                    break;
                case 115:
                    key = 28;
                    break;
                case 116:
                    key = 143;
                    break;
                case 117:
                    key = 223;
                    break;
                case 118:
                    key = 26;
                    break;
                case 119:
                    key = 127;
                    break;
                case 120:
                    key = 252;
                    break;
                case 121:
                    key = 201;
                    break;
                case 122:
                    key = 166;
                    break;
                case 123:
                    key = 25;
                    break;
                case 124:
                    key = 95;
                    break;
                case 125:
                    key = 236;
                    break;
                case 126:
                    key = 215;
                    break;
                case 127:
                    key = 14;
                    break;
                case 128:
                    key = 184;
                    break;
                case 129:
                    key = 12;
                    break;
                case 130:
                    key = 117;
                    break;
                case 131:
                    key = 229;
                    break;
                case 132:
                    key = 192;
                    break;
                case 133:
                    key = 101;
                    break;
                case 134:
                    key = 94;
                    break;
                case 135:
                    key = 245;
                    break;
                case 136:
                    key = 190;
                    break;
                case 137:
                    key = 165;
                    break;
                case 138:
                    key = 44;
                    break;
                case 139:
                    key = 22;
                    break;
                case 140:
                    key = 171;
                    break;
                case 141:
                    key = 99;
                    break;
                case 142:
                    key = 230;
                    break;
                case 143:
                    key = 169;
                    break;
                case 144:
                    key = 224;
                    break;
                case 145:
                    key = 145;
                    break;
                case 146:
                    key = 132;
                    break;
                case 147:
                    key = 43;
                    break;
                case 148:
                    key = 137;
                    break;
                case 149:
                    key = 51;
                    break;
                case 150:
                    key = 189;
                    break;
                case 151:
                    key = 86;
                    break;
                case 152:
                    key = 16;
                    break;
                case 153:
                    key = 204;
                    break;
                case 154:
                    key = 57;
                    break;
                case 155:
                    key = 205;
                    break;
                case 156:
                    key = 82;
                    break;
                case 157:
                    key = 176;
                    break;
                case 158:
                    key = 49;
                    break;
                case 159:
                    key = 225;
                    break;
                case 160:
                    key = 152;
                    break;
                case 161:
                    key = 244;
                    break;
                case 162:
                    key = 110;
                    break;
                case 163:
                    key = 120;
                    break;
                case 164:
                    key = 183;
                    break;
                case 165:
                    key = 221;
                    break;
                case 166:
                    key = 140;
                    break;
                case 167:
                    key = 185;
                    break;
                case 168:
                    key = 50;
                    break;
                case 169:
                    key = 123;
                    break;
                case 170:
                    key = 31;
                    break;
                case 171:
                    key = 231;
                    break;
                case 172:
                    key = 196;
                    break;
                case 173:
                    key = 251;
                    break;
                case 174:
                    key = 35;
                    break;
                case 175:
                    key = 217;
                    break;
                case 176:
                    key = 93;
                    break;
                case 177:
                    key = 161;
                    break;
                case 178:
                    key = 173;
                    break;
                case 179:
                    key = 142;
                    break;
                case 180:
                    key = 157;
                    break;
                case 181:
                    key = 167;
                    break;
                case 182:
                    key = 253;
                    break;
                case 183:
                    key = 104;
                    break;
                case 184:
                    key = 106;
                    break;
                case 185:
                    key = 209;
                    break;
                case 186:
                    key = 60;
                    break;
                case 187:
                    key = 255;
                    break;
                case 188:
                    key = 119;
                    break;
                case 189:
                    key = 202;
                    break;
                case 190:
                    key = 92;
                    break;
                case 191:
                    key = 195;
                    break;
                case 192:
                    key = 30;
                    break;
                case 193:
                    key = 131;
                    break;
                case 194:
                    key = 254;
                    break;
                case 195:
                    key = 228;
                    break;
                case 196:
                    key = 13;
                    break;
                case 197:
                    key = 40;
                    break;
                case 198:
                    key = 83;
                    break;
                case 199:
                    key = 219;
                    break;
                case 200:
                    key = 115;
                    break;
                case 201:
                    key = 29;
                    break;
                case 202:
                    key = 46;
                    break;
                case 203:
                    key = 81;
                    break;
                case 204:
                    key = 71;
                    break;
                case 205:
                    key = 37;
                    break;
                case 206:
                    key = 96;
                    break;
                case 207:
                    key = 139;
                    break;
                case 208:
                    key = 116;
                    break;
                case 209:
                    key = 114;
                    break;
                case 210:
                    key = 234;
                    break;
                case 211:
                    key = 216;
                    break;
                case 212:
                    key = 250;
                    break;
                case 213:
                    key = 34;
                    break;
                case 214:
                    key = 227;
                    break;
                case 215:
                    key = 9;
                    break;
                case 216:
                    key = 42;
                    break;
                case 217:
                    key = 141;
                    break;
                case 218:
                    key = 126;
                    break;
                case 219:
                    key = 18;
                    break;
                case 220:
                    key = 19;
                    break;
                case 221:
                    key = 188;
                    break;
                case 222:
                    key = 89;
                    break;
                case 223:
                    key = 210;
                    break;
                case 224:
                    key = 159;
                    break;
                case 225:
                    key = 249;
                    break;
                case 226:
                    key = 55;
                    break;
                case 227:
                    key = 163;
                    break;
                case 228:
                    key = 130;
                    break;
                case 229:
                    key = 125;
                    break;
                case 230:
                    key = 23;
                    break;
                case 231:
                    key = 222;
                    break;
                case 232:
                    key = 100;
                    break;
                case 233:
                    key = 235;
                    break;
                case 234:
                    key = 248;
                    break;
                case 235:
                    key = 239;
                    break;
                case 236:
                    key = 4;
                    break;
                case 237:
                    key = 186;
                    break;
                case 238:
                    key = 5;
                    break;
                case 239:
                    key = 246;
                    break;
                case 240:
                    key = 67;
                    break;
                case 241:
                    key = 170;
                    break;
                case 242:
                    key = 191;
                    break;
                case 243:
                    key = 91;
                    break;
                case 244:
                    key = 237;
                    break;
                case 245:
                    key = 75;
                    break;
                case 246:
                    key = 0;
                    break;
                case 247:
                    key = 211;
                    break;
                case 248:
                    key = 172;
                    break;
                case 249:
                    key = 240;
                    break;
                case 250:
                    key = 98;
                    break;
                case 251:
                    key = 121;
                    break;
                case 252:
                    key = 181;
                    break;
                case 253:
                    key = 124;
                    break;
                case 254:
                    key = 88;
                    break;
                default:
                    key = 66;
                    break;
            }

            int evenKey = (mask & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mask & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            decodedCache[slot] = new String(chars).intern();
        }

        return decodedCache[slot];
    }
}
