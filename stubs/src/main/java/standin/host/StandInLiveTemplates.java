// Part of the stand-in host: the live templates of the registered defaultLiveTemplatesProviders, as the IDE lists them in
// completion: each template whose context (the liveTemplateContext registered under that id) accepts the caret, and,
// chosen, its text with its variables' default values, the caret where it ends ($END$).
package standin.host;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;
import com.intellij.psi.PsiFile;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class StandInLiveTemplates {
    private StandInLiveTemplates() {
    }

    /** The templates whose abbreviation the prefix matches and whose context accepts the offset of the file. */
    static List<LookupElement> applicable(StandInHost host, PsiFile file, int offset, PrefixMatcher matcher) {
        Set<String> accepting = new LinkedHashSet<>();
        for (Object context : host.getExtensions("com.intellij.liveTemplateContext")) {
            try {
                if (((TemplateContextType) context).isInContext(file, offset)) {
                    accepting.add(host.getAttribute(context, "contextId"));
                }
            } catch (Throwable e) {
                EditorPasses.failed(context, e);
            }
        }
        List<LookupElement> templates = new ArrayList<>();
        for (Object provider : host.getExtensions("com.intellij.defaultLiveTemplatesProvider")) {
            List<String> files = new ArrayList<>(List.of(((DefaultLiveTemplatesProvider) provider).getDefaultLiveTemplateFiles()));
            String[] hidden = ((DefaultLiveTemplatesProvider) provider).getHiddenLiveTemplateFiles();
            files.addAll(hidden == null ? List.of() : List.of(hidden));
            for (String path : files) {
                String resource = path.endsWith(".xml") ? path : path + ".xml";
                try (InputStream in = provider.getClass().getClassLoader().getResourceAsStream(resource)) {
                    if (in == null) {
                        System.out.println("  live templates " + resource + " of " + provider.getClass().getName() + " not found");
                        continue;
                    }
                    NodeList set = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("template");
                    for (int i = 0; i < set.getLength(); i++) {
                        Element template = (Element) set.item(i);
                        if (matcher.prefixMatches(template.getAttribute("name")) && inContext(template, accepting)) {
                            templates.add(new Template(template));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("  live templates " + resource + " could not be read: " + e);
                }
            }
        }
        return templates;
    }

    private static boolean inContext(Element template, Set<String> accepting) {
        NodeList options = template.getElementsByTagName("option");
        for (int i = 0; i < options.getLength(); i++) {
            Element option = (Element) options.item(i);
            // A template counts only where a context it enables has exactly the id of an accepting
            // one. Unlike the IDE, a template enabled for a context does not reach the contexts
            // based on it.
            if (option.getAttribute("value").equals("true") && accepting.contains(option.getAttribute("name"))) {
                return true;
            }
        }
        return false;
    }

    /** A template in the lookup: its abbreviation, replaced when chosen by its text. */
    private static final class Template extends LookupElement {
        private final Element template;

        Template(Element template) {
            this.template = template;
        }

        @Override
        public String getLookupString() {
            return template.getAttribute("name");
        }

        /** The text, each $VARIABLE$ its default value (a quoted one without its quotes), $$ a $; the caret at $END$. */
        @Override
        public void handleInsert(InsertionContext context) {
            String value = template.getAttribute("value");
            StringBuilder text = new StringBuilder();
            int end = -1;
            for (int i = 0; i < value.length(); i++) {
                int close = value.charAt(i) == '$' ? value.indexOf('$', i + 1) : -1;
                if (close < 0) {
                    text.append(value.charAt(i));
                    continue;
                }
                String name = value.substring(i + 1, close);
                if (name.isEmpty()) {
                    text.append('$');
                } else if (name.equals("END")) {
                    end = text.length();
                } else {
                    text.append(defaultValue(name));
                }
                i = close;
            }
            // The text goes in at once, with no template editing session in which the IDE would
            // let the user step through the variables before the caret lands on $END$. The
            // template's reformat and name-shortening options are not applied either.
            context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), text);
            context.getEditor().getCaretModel().moveToOffset(context.getStartOffset() + (end < 0 ? text.length() : end));
        }

        /** A variable's default value: a quoted string's text; an expression the host can't evaluate gives nothing. */
        private String defaultValue(String name) {
            NodeList variables = template.getElementsByTagName("variable");
            for (int i = 0; i < variables.getLength(); i++) {
                Element variable = (Element) variables.item(i);
                String value = variable.getAttribute("defaultValue");
                if (variable.getAttribute("name").equals(name) && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    return value.substring(1, value.length() - 1);
                }
            }
            return "";
        }
    }
}
