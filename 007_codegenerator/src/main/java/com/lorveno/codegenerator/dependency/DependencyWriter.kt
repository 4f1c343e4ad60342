package com.lorveno.codegenerator.dependency

import com.lorveno.codegenerator.buildsetup.BuildSystem
import com.lorveno.codegenerator.buildsetup.BuildSystemInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * Writes missing dependencies into the module's build file. Performs PSI/Document
 * modifications and must run inside a write action.
 *
 * Strategy, keyed on the detected build system (never guesses):
 *  - Maven: parse pom.xml, find the <dependencies> block (create it if absent under <project>),
 *    skip coordinates already declared, and append the rest. Versionless managed deps get no
 *    <version> tag.
 *  - Gradle (Groovy/Kotlin): parse build.gradle, skip coordinates already present, and append
 *    the dependency lines inside the existing dependencies { } block - or create a new
 *    dependencies { } block at the end of the file if none exists.
 *
 * 将缺失依赖写入模块构建文件。需在写 Action 内调用。
 *  - Maven：只解析 pom.xml，定位 <dependencies> 块（不存在则在 project 下创建），跳过已声明坐标，追加其余。
 *    版本由 Spring Boot parent 管理的依赖不写 <version> 标签。
 *  - Gradle（Groovy/Kotlin）：解析 build.gradle，跳过已有坐标，在已有 dependencies { } 块内追加
 *    依赖行，无则在文件末尾新建 dependencies { } 块。
 */
object DependencyWriter {

    fun writeDependencies(
        project: Project,
        buildSystemInfo: BuildSystemInfo,
        dependencies: List<Dependency>
    ): List<String> = when (buildSystemInfo.buildSystem) {
        // The branch follows the detected build system. UNKNOWN writes nothing and only returns
        // guidance text.
        BuildSystem.MAVEN -> writeMavenDependencies(project, buildSystemInfo, dependencies)
        BuildSystem.GRADLE -> writeGradleDependencies(project, buildSystemInfo, dependencies, isKts = false)
        BuildSystem.GRADLE_KTS -> writeGradleDependencies(project, buildSystemInfo, dependencies, isKts = true)
        BuildSystem.UNKNOWN -> listOf("No pom.xml / build.gradle found - copy the dependency snippet manually.")
    }

    private fun writeMavenDependencies(
        project: Project,
        buildSystemInfo: BuildSystemInfo,
        dependencies: List<Dependency>
    ): List<String> {
        val buildFile = buildSystemInfo.buildFile ?: return listOf("pom.xml not found.")
        val psiFile = PsiManager.getInstance(project).findFile(buildFile)
        val xmlFile = psiFile as? XmlFile ?: return listOf("pom.xml could not be parsed.")
        val rootTag = xmlFile.rootTag ?: return listOf("pom.xml has no <project> root.")

        val messages = mutableListOf<String>()
        // Maven dependencies block is required. Create it on the project root if missing.
        val dependenciesTag = rootTag.findFirstSubTag("dependencies")
            ?: rootTag.addSubTag(rootTag.createChildTag("dependencies", rootTag.namespace, "", false), false)

        // Keys are read once before the loop, so a coordinate repeated in the dependencies list is
        // added twice.
        val existing = collectExistingKeys(dependenciesTag)

        for (dep in dependencies) {
            // Duplicates are matched on group and artifact only, so a declared dependency with
            // another version or scope is still skipped.
            val key = "${dep.group}:${dep.artifact}"
            if (key in existing) {
                messages += "skip (already present): $key"
                continue
            }
            // Build the <dependency> child text and pass it as the body of a new child tag.
            // 构建 <dependency> 子标签文本，作为新子标签的内容。
            val body = buildString {
                append("<groupId>${dep.group}</groupId>")
                append("<artifactId>${dep.artifact}</artifactId>")
                if (dep.version != null) append("<version>${dep.version}</version>")
                if (dep.scope == DependencyScope.RUNTIME) append("<scope>runtime</scope>")
                if (dep.scope == DependencyScope.TEST) append("<scope>test</scope>")
            }
            // The body is XML text without whitespace, and the reformat below indents the new
            // tags.
            val depTag = dependenciesTag.createChildTag("dependency", dependenciesTag.namespace, body, false)
            dependenciesTag.addSubTag(depTag, false)
            messages += "added: $key"
        }
        // 格式化 dependencies 标签本身（不触碰父标签）。
        CodeStyleManager.getInstance(project).reformat(dependenciesTag)
        return messages
    }

    /** Collect "groupId:artifactId" keys already declared in the pom's dependencies block. */
    private fun collectExistingKeys(dependenciesTag: XmlTag): Set<String> {
        val result = mutableSetOf<String>()
        for (depTag in dependenciesTag.findSubTags("dependency")) {
            // Entries with no groupId or artifactId are left out of the key set, so they never
            // cause a skip.
            val group = depTag.findFirstSubTag("groupId")?.value?.trimmedText ?: continue
            val artifact = depTag.findFirstSubTag("artifactId")?.value?.trimmedText ?: continue
            result += "$group:$artifact"
        }
        return result
    }

    private fun writeGradleDependencies(
        project: Project,
        buildSystemInfo: BuildSystemInfo,
        dependencies: List<Dependency>,
        isKts: Boolean
    ): List<String> {
        val buildFile = buildSystemInfo.buildFile ?: return listOf("build.gradle not found.")
        val psiFile = PsiManager.getInstance(project).findFile(buildFile)
            ?: return listOf("build.gradle not parsed.")
        val pdm = PsiDocumentManager.getInstance(project)
        val document = pdm.getDocument(psiFile) ?: return listOf("build.gradle has no document.")
        val text = document.text

        val messages = mutableListOf<String>()
        // This is a plain substring search over the whole file, so a match in a comment, a plugin
        // block or a longer artifact name (for example "g:a" inside "g:a-ext") also counts as
        // present.
        val toAdd = dependencies.filter { "${it.group}:${it.artifact}" !in text }
        // Skipped entries are those whose key was found, so their order follows the input list.
        val skipped = dependencies.filterNot { toAdd.contains(it) }
        for (s in skipped) messages += "skip (already present): ${s.group}:${s.artifact}"
        // The fallback message only appears when the input list was empty, because any skipped
        // entry already produced a message.
        if (toAdd.isEmpty()) return messages.ifEmpty { listOf("nothing to add - all dependencies already present.") }

        val newLines = toAdd.joinToString("\n") { if (isKts) it.toKotlinDslLine() else it.toGradleLine() }
        // Text is inserted just before the closing brace of the first top-level dependencies block, so the
        // new lines end up inside it.
        val insertOffset = findDependenciesBlockEnd(text)
        if (insertOffset >= 0) {
            // The leading newline keeps the new lines off the same line as the previous statement.
            // The trailing newline puts the brace back on its own line.
            document.replaceString(insertOffset, insertOffset, "\n$newLines\n")
        } else {
            val block =
                if (isKts) "\n\ndependencies {\n$newLines\n}\n"
                else "\n\ndependencies {\n$newLines\n}\n"
            // With no dependencies block, one is appended at the end of the file. Both the Groovy
            // and KTS forms produce the same block text.
            document.replaceString(document.textLength, document.textLength, block)
        }
        // Committing keeps the PSI in step with the Document, so later PSI reads see the inserted
        // lines.
        pdm.commitDocument(document)
        for (dep in toAdd) messages += "added: ${dep.group}:${dep.artifact}"
        return messages
    }

    /** Find the offset of the closing '}' of the first top-level dependencies { } block, or -1. */
    private fun findDependenciesBlockEnd(text: String): Int {
        // This matches the first "dependencies {" at brace depth 0, so a nested block such as one
        // inside buildscript { } is passed over.
        val openRe = Regex("""dependencies\s*\{""")
        val open = openRe.findAll(text).firstOrNull { braceDepthAt(text, it.range.first) == 0 } ?: return -1
        var depth = 0
        // Scanning starts on the '{' itself, so depth reaches 1 at once. For "dependencies { a { }
        // }" it returns the offset of the last '}'.
        var i = open.range.last  // at '{'
        while (i < text.length) {
            when (text[i]) {
                '{' -> depth++
                '}' -> { depth--; if (depth == 0) return i }
            }
            i++
        }
        return -1
    }

    /** Net count of '{' minus '}' in text before the given offset. */
    private fun braceDepthAt(text: String, end: Int): Int {
        var d = 0
        for (k in 0 until end) {
            when (text[k]) {
                '{' -> d++
                '}' -> d--
            }
        }
        return d
    }
}
