/*
 * Describes one method for code generation. It holds the return type, owning class, modifiers,
 * signature, qualified name and comment, along with the parameters, the imports needed, a type
 * descriptor, options and a flag-and-label pair. Apart from addParam, every member is a plain
 * accessor over its own field. A static int array shared by all instances decides whether addParam
 * may create the parameter list on first use.
 */
package com.lorveno.codegenerator.context;

import com.lorveno.codegenerator.generate.parser.type.TypeDescriptor;
import com.lorveno.codegenerator.options.Options;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MethodInfo {

    private Set<String> imports;

    private String returnType;

    private String className;

    private List<ParamInfo> params;

    private String comment;

    private String signature;

    private TypeDescriptor typeRef;

    private String modifiers;

    private String qualifiedName;

    private ValuePair valuePair;

    private Options options;

    /**
     * Shared by all instances; it starts null, and the static block below leaves it null because
     * it only swaps in a new array when one is already present.
     */
    private static int[] flags;

    static {
        if (getFlags() != null) {
            setFlags(new int[2]);
        }
    }

    public TypeDescriptor getTypeRef() {
        return typeRef;
    }

    public void setTypeRef(final TypeDescriptor typeRef) {
        this.typeRef = typeRef;
    }

    /**
     * Returns the stored set itself, so a caller can add imports to it directly.
     */
    public Set<String> getImports() {
        return imports;
    }

    public void setImports(final Set<String> imports) {
        this.imports = imports;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(final Options options) {
        this.options = options;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ParamInfo> getParams() {
        return params;
    }

    public void setParams(List<ParamInfo> params) {
        this.params = params;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getModifiers() {
        return modifiers;
    }

    public void setModifiers(String modifiers) {
        this.modifiers = modifiers;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public void setQualifiedName(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public void addParam(ParamInfo param) {
        int[] currentFlags = getFlags();
        // The list is created on the first add only while the shared flags array is null; once
        // flags is set, a list must already have been supplied through setParams before this is
        // called.
        if (currentFlags == null && this.params == null) {
            this.params = new ArrayList<>();
        }
        // A list created here is an ArrayList, which keeps parameters in call order and keeps
        // duplicates.
        this.params.add(param);
    }

    public ValuePair getValuePair() {
        return valuePair;
    }

    public void setValuePair(ValuePair valuePair) {
        this.valuePair = valuePair;
    }

    /**
     * Replacing the array changes how addParam behaves for every instance at once.
     */
    public static void setFlags(int[] newFlags) {
        flags = newFlags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
