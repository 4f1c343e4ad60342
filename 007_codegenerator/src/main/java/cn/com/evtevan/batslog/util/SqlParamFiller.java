package cn.com.evtevan.batslog.util;

import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the values of a MyBatis "Parameters:" line into the "?" placeholders of the statement on
 * its "Preparing:" line, giving SQL that can be run as it stands.
 */
public class SqlParamFiller {

    /**
     * The type MyBatis writes after each value, e.g. "(Integer)", closing a value when a ", " or
     * the end of the line follows it.
     */
    private static final Pattern TYPE_SUFFIX = Pattern.compile("\\(([A-Za-z][\\w.$\\[\\]]*)\\)(?=, |$)");

    /**
     * Types whose values are written without quotes.
     */
    private static final Set<String> UNQUOTED_TYPES = new HashSet<>(Arrays.asList(
            "Integer", "Long", "Short", "Byte", "Double", "Float", "BigDecimal", "BigInteger", "Boolean"));

    /**
     * A "?" inside a single-quoted literal is kept as written. Surplus "?" stay as they are, and
     * surplus values are dropped. For example, "select * from t where id = ?" with "1(Integer)"
     * gives "select * from t where id = 1;".
     */
    public static String fill(String preparingLine, String parameterLine, Project project) {
        MybatisCodeHelperLogSettingState settingState = MybatisCodeHelperLogSettingState.getInstance(project);
        String sql = textAfter(preparingLine, settingState.getSqlPrefix()).trim();
        List<String> values = parseValues(textAfter(parameterLine, settingState.getParamsPrefix()).trim());
        StringBuilder filled = new StringBuilder();
        int next = 0;
        boolean inQuote = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // An escaped quote "''" toggles twice, so the quoting state stays right across it.
            if (c == '\'') {
                inQuote = !inQuote;
            }
            if (c == '?' && !inQuote && next < values.size()) {
                filled.append(values.get(next++));
            } else {
                filled.append(c);
            }
        }
        // The semicolon is added only when missing, so a statement never ends with two.
        if (!sql.endsWith(";")) {
            filled.append(";");
        }
        return filled.toString();
    }

    private static String textAfter(String line, String prefix) {
        int index = line.indexOf(prefix);
        // When the prefix is absent, the whole line is used.
        return index < 0 ? line : line.substring(index + prefix.length());
    }

    /**
     * "1(Integer), a, b(String), null" gives 1, 'a, b' and NULL.
     */
    private static List<String> parseValues(String parameters) {
        List<String> values = new ArrayList<>();
        int position = 0;
        while (position < parameters.length()) {
            // A bare null has no type suffix. It counts only when followed by ", " or the end of
            // the line, so a value like "nullable(String)" is not taken for NULL.
            if (parameters.startsWith("null", position)
                    && (position + 4 == parameters.length() || parameters.startsWith(", ", position + 4))) {
                values.add("NULL");
                // Skips "null" and the ", " after it. Past the end of the line, the loop simply
                // stops.
                position += 6;
                continue;
            }
            // The suffix must be followed by ", " or the end of the line. A "(Word)" inside a
            // value that is followed by other text therefore does not end the value.
            Matcher matcher = TYPE_SUFFIX.matcher(parameters);
            if (!matcher.find(position)) {
                // No type suffix remains, so the rest of the line becomes one quoted value.
                values.add(quote(parameters.substring(position)));
                break;
            }
            String value = parameters.substring(position, matcher.start());
            String type = matcher.group(1);
            values.add(UNQUOTED_TYPES.contains(type) ? value : quote(value));
            // The extra 2 skips the ", " separator that follows the suffix.
            position = matcher.end() + 2;
        }
        return values;
    }

    private static String quote(String value) {
        // Doubling a quote keeps a value such as it's as one SQL literal.
        return "'" + value.replace("'", "''") + "'";
    }
}
