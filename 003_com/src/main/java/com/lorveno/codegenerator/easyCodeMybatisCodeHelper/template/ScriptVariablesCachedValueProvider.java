/*
 * Scans every comment of a Velocity script file and asks VtlFile to parse each one as a variable
 * declaration. For each declared name, it collects the implicit variable that the file resolves.
 * The platform caches the resulting list, with the script file as its dependency.
 */
package com.lorveno.codegenerator.easyCodeMybatisCodeHelper.template;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.velocity.psi.VtlImplicitVariable;
import com.intellij.velocity.psi.VtlVariable;
import com.intellij.velocity.psi.files.VtlFile;

import java.util.ArrayList;
import java.util.List;

/** The variables a script template declares in its comments, cached until the script changes. */
class ScriptVariablesCachedValueProvider implements CachedValueProvider<List<VtlVariable>> {

    private final PsiFile scriptFile;

    ScriptVariablesCachedValueProvider(TemplateGlobalVariableProvider provider, PsiFile scriptFile) {
        this.scriptFile = scriptFile;
    }

    @Override
    public Result<List<VtlVariable>> compute() {
        List<VtlVariable> variables = new ArrayList<>();
        // The script file must be a VtlFile; for any other file the cast throws
        // ClassCastException.
        VtlFile vtlFile = (VtlFile) scriptFile;
        for (PsiComment comment : PsiTreeUtil.findChildrenOfType(vtlFile, PsiComment.class)) {
            String[] nameAndPath = VtlFile.findVariableNameAndTypeAndScopeFilePath(comment.getText());
            // A comment that is not a declaration gives null or a null name, and it is skipped.
            if (nameAndPath != null && nameAndPath[0] != null) {
                // A declared name that the file cannot resolve as an implicit variable is left
                // out, so the list never holds null.
                VtlImplicitVariable variable = vtlFile.findImplicitVariable(nameAndPath[0], null);
                if (variable != null) {
                    variables.add(variable);
                }
            }
        }
        // Because the result depends on scriptFile, the cache drops the list whenever that file
        // changes, and the edited declarations are read again.
        return Result.create(variables, scriptFile);
    }
}
