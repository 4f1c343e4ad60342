/*
 * Supplies MyBatis Generator with the comments and annotations for the code it generates, and
 * leaves most of the default generator's comment callbacks empty. The generator first passes
 * configuration to addConfigurationProperties, which sets the suppress-date, suppress-comments and
 * remarks flags and an optional date format, and the later callbacks read those flags. Table and
 * column remarks become javadoc lines, file-level javadoc comes from
 * ColumnInfoConverter.buildJavaDoc, and the five annotation callbacks all build their text through
 * buildAnnotation. A static disabled switch, shared by all instances, changes both the
 * file-comment flow and the annotation text, and all literal text comes from a string table built
 * once in a static initializer.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.ColumnInfoConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.api.dom.java.CompilationUnit;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.InnerClass;
import org.mybatis.generator.api.dom.java.InnerEnum;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.JavaElement;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.internal.DefaultCommentGenerator;
import org.mybatis.generator.internal.util.StringUtility;

public class MyCommentGenerator extends DefaultCommentGenerator {

    /**
     * Accumulates every property set passed to addConfigurationProperties, while the flags below
     * are read from each call's argument rather than from this merged set.
     */
    private Properties properties;
    private boolean    suppressDate;
    private boolean    suppressComments;
    private boolean    addRemarks;
    /**
     * Stays null until a non-empty date format property is configured, and until then
     * getDateString falls back to Date.toString().
     */
    private SimpleDateFormat dateFormat;

    /**
     * Static, so one setting governs all instances at once; addJavaFileComment and buildAnnotation
     * read it through isEnabled.
     */
    private static boolean disabled = false;

    /**
     * Holds thirteen entries filled once by the static initializer, and callers refer to them only
     * by index.
     */
    private static final String[] strings;


    /**
     * Starts with comments and dates on, so until configuration arrives buildAnnotation produces
     * its fullest form.
     */
    public MyCommentGenerator() {
        super();
        properties = new Properties();
        suppressDate = false;
        suppressComments = false;
        addRemarks = false;
    }

    public static void setDisabled(boolean disabled) {
        MyCommentGenerator.disabled = disabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * Inverse of isDisabled, so the default state (disabled false) counts as enabled.
     */
    public static boolean isEnabled() {
        return !isDisabled();
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        if(suppressComments) {
            return;
        }

        // Only null is skipped, so an empty remark still yields a javadoc line made of entries 3
        // and 1 around nothing.
        if (introspectedColumn.getRemarks() != null) {
            field.addJavaDocLine(new StringBuilder().append(strings[3]).append(introspectedColumn.getRemarks()).append(strings[1]).toString());
        }
    }

    @Override
    public void addJavaFileComment(CompilationUnit compilationUnit) {
        // Captured before the branches, it matters only in the class branch, where it decides
        // whether to stop after adding the class javadoc.
        boolean isEnabled = MyCommentGenerator.isEnabled();
        if(compilationUnit instanceof TopLevelClass) {
            String s = ColumnInfoConverter.buildJavaDoc(((TopLevelClass) compilationUnit).getType().getShortNameWithoutTypeArguments(), ((TopLevelClass) compilationUnit).getType().getPackageName());
            // A null result from buildJavaDoc means no javadoc at all and, for a class, also ends
            // the method before the interface check. A blank but non-null result adds nothing yet
            // lets the flow continue.
            if(s == null) {
                return;
            }
            if(StringUtils.isNotBlank(s)) {
                ((TopLevelClass) compilationUnit).addJavaDocLine(s);
            }
            // When enabled, a class is finished here, but when disabled, control falls on to the
            // interface check below.
            if(isEnabled) {
                return;
            }
        }
        if(compilationUnit instanceof Interface) {
            String s = ColumnInfoConverter.buildJavaDoc(((Interface) compilationUnit).getType().getShortNameWithoutTypeArguments(), ((Interface) compilationUnit).getType().getPackageName());
            if(s == null) {
                return;
            }
            if(StringUtils.isNotBlank(s)) {
                ((Interface) compilationUnit).addJavaDocLine(s);
            }
        }
    }

    @Override
    public void addComment(XmlElement xmlElement) {
        // With comments suppressed, XML elements get nothing; otherwise the default generator's
        // XML comment is added.
        if(suppressComments) {
            return;
        }
        super.addComment(xmlElement);
    }

    /**
     * Left empty so the root element of a generated XML file gets no comment.
     */
    @Override
    public void addRootComment(XmlElement xmlElement) {
    }

    @Override
    public void addConfigurationProperties(Properties properties) {
        // putAll merges, so repeated calls keep earlier keys, while each flag is re-read from this
        // call's argument alone.
        this.properties.putAll(properties);
        suppressDate = StringUtility.isTrue(properties.getProperty(strings[2]));
        suppressComments = StringUtility.isTrue(properties.getProperty(strings[0]));
        addRemarks = StringUtility.isTrue(properties.getProperty(strings[5]));
        String dateFormatString = properties.getProperty(strings[7]);
        // An absent or empty format leaves any earlier dateFormat in place.
        if(StringUtility.stringHasValue(dateFormatString)) {
            dateFormat = new SimpleDateFormat(dateFormatString);
        }
    }

    /**
     * Adds no javadoc tag.
     */
    protected void addJavadocTag(JavaElement javaElement, boolean markAsDoNotDelete) {
    }

    /**
     * Gets the date string.
     *
     * @return the date string
     */
    protected String getDateString() {
        // Returns null rather than an empty string when dates are suppressed.
        if(suppressDate) {
            return null;
        }
        return dateFormat != null ? dateFormat.format(new Date()) : new Date().toString();
    }

    /**
     * This and the other empty overrides below keep the default generator from commenting inner
     * classes, enums, table-level fields, general methods, getters and setters.
     */
    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable, boolean markAsDoNotDelete) {
    }

    @Override
    public void addModelClassComment(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Null or blank table remarks add nothing, and unlike the column field comment this method
        // does not check suppressComments.
        String remarks = introspectedTable.getRemarks();
        if(StringUtils.isNotBlank(remarks)) {
            // Interface-kind classes are skipped, so only real classes get the remark line.
            if (topLevelClass.isJavaInterface()) {
                return;
            }
            topLevelClass.addJavaDocLine(new StringBuilder().append(strings[3]).append(remarks).append(strings[1]).toString());
        }
    }

    @Override
    public void addEnumComment(InnerEnum innerEnum, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addGeneralMethodComment(Method method, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addGetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
    }

    @Override
    public void addSetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
        // Registers the type named by entry 11 in the generated file's imports next to the
        // annotation added below.
        imports.add(new FullyQualifiedJavaType(strings[11]));
        StringBuilder sb = new StringBuilder();
        // The table-level key is entry 4 followed by the fully qualified table name.
        sb.append(strings[4]).append(introspectedTable.getFullyQualifiedTable().toString());
        String annotation = buildAnnotation(sb.toString());
        method.addAnnotation(annotation);
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {
        imports.add(new FullyQualifiedJavaType(strings[11]));
        StringBuilder sb = new StringBuilder();
        // The column-level key is entry 12, the fully qualified table name and then the actual
        // column name, joined directly because the empty append adds no characters.
        sb.append(strings[12]).append(introspectedTable.getFullyQualifiedTable().toString()).append("").append(introspectedColumn.getActualColumnName());
        String annotation = buildAnnotation(sb.toString());
        method.addAnnotation(annotation);
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
        // Uses the same key form as the table-level method annotation, so fields and methods of
        // one table get matching keys.
        imports.add(new FullyQualifiedJavaType(strings[11]));
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(introspectedTable.getFullyQualifiedTable().toString());
        String annotation = buildAnnotation(sb.toString());
        field.addAnnotation(annotation);
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {
        // Uses the same key form as the column-level method annotation.
        imports.add(new FullyQualifiedJavaType(strings[11]));
        StringBuilder sb = new StringBuilder();
        sb.append(strings[12]).append(introspectedTable.getFullyQualifiedTable().toString()).append("").append(introspectedColumn.getActualColumnName());
        String annotation = buildAnnotation(sb.toString());
        field.addAnnotation(annotation);
    }

    @Override
    public void addClassAnnotation(InnerClass innerClass, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
        // Inner classes get the table-level key.
        imports.add(new FullyQualifiedJavaType(strings[11]));
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(introspectedTable.getFullyQualifiedTable().toString());
        String annotation = buildAnnotation(sb.toString());
        innerClass.addAnnotation(annotation);
    }

    /**
     * With both flags false the result is entry 6, entry 10, the generator class name, a quote,
     * entry 9, a timestamp, a quote, entry 8, the key, a quote and ')'. With comments suppressed
     * and the switch enabled it shrinks to entry 6, the quoted generator class name and ')'.
     */
    private String buildAnnotation(String key) {
        final boolean isEnabled = MyCommentGenerator.isEnabled();
        StringBuilder sb = new StringBuilder();
        sb.append(strings[6]);
        // With comments suppressed, an opening quote is written and entry 10 follows only when the
        // switch is disabled; otherwise entry 10 is written instead of that quote.
        if(suppressComments) {
            sb.append('\"');
            if(!isEnabled) {
                sb.append(strings[10]);
            }
        } else {
            sb.append(strings[10]);
        }
        // The generator's class name appears in every form, closed by a quote.
        sb.append(MyBatisGenerator.class.getName());
        sb.append('\"');
        // The timestamp needs both dates and comments on, and DatatypeConverter.printDateTime
        // renders the current time as an XML Schema dateTime string.
        if(!suppressDate) {
            if(!suppressComments) {
                sb.append(strings[9]);
                sb.append(DatatypeConverter.printDateTime(Calendar.getInstance()));
                sb.append('\"');
            }
        }
        // The key is written only when comments are on.
        if(!suppressComments) {
            sb.append(strings[8]);

            sb.append(key);
            sb.append('\"');
        }
        sb.append(')');
        return sb.toString();

    }

    // Decodes the string table used by this class.
    static {
        // Decodes the thirteen entries from two character runs. In each run every chunk is
        // preceded by a character giving its length, except the first, whose length is a constant.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0013';
        int position = -1;
        // Sets the shared switch to enabled when the class loads.
        setDisabled(false);
        outer:
        while(true) {
            // The first run uses key 119 and mode -1, and after its last chunk the loop moves to
            // the second run with key 30 and mode 0.
            int key = 119;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while(true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int currentKey = key;
                int index = 0;
                while(true) {
                    if(charCount <= index) {
                        String value = new String(chars).intern();
                        // In the first run each decoded chunk jumps back to the outer loop for the
                        // next chunk, and running out of data switches to the second run. In the
                        // second run each chunk falls through to the setup below, and running out
                        // of data leaves the outer loop.
                        switch (currentMode) {
                            case 0:
                                decoded[count++] = value;
                                // Moves position onto the length character of the next chunk, and
                                // the following position++ steps past it.
                                if((position += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(position);
                                    break;
                                }
                                break outer;
                            default:
                                decoded[count++] = value;
                                if((position += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(position);
                                    continue outer;
                                }
                                data = "";
                                dataLength = ""
                                        .length();
                                chunkLength = '\u001a';
                                position = -1;
                                break;
                        }
                        // Prepares the next second-run chunk, whether control arrives from case 0
                        // or from the switch between runs.
                        key = 30;
                        position++;
                        chunk = data.substring(position, position + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    // Each character is XORed with the run's key combined with a mask that cycles
                    // through seven values by index, so the pattern repeats every seven
                    // characters.
                    switch (index % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 18;
                            break;
                        case 2:
                            mask = 36;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 13;
                            break;
                        case 5:
                            mask = 4;
                            break;
                        default:
                            mask = 63;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (currentKey ^ mask));
                    index++;
                }
            }
        }
        // Published only after the loop has filled the table.
        strings = decoded;
    }

}
