package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.dom.mapper.AbstractPropertyConverter;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.highlighting.BasicDomElementsInspection;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MapperInspection extends BasicDomElementsInspection<Mapper> {
    private static final String[] messages;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char segmentLength = '\u000e';
        int position = -1;
        outer:
        while (true) {
            int seed = 127;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (pass) {
                            case 0:
                                decoded[count++] = value;
                                if ((position += segmentLength) < length) {
                                    segmentLength = encoded.charAt(position);
                                    break;
                                }
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((position += segmentLength) < length) {
                                    segmentLength = encoded.charAt(position);
                                    continue outer;
                                }
                                encoded = "";
                                length = ""
                                        .length();
                                segmentLength = '\u000f';
                                position = -1;
                                break;
                        }
                        seed = 81;
                        position++;
                        segment = encoded.substring(position, position + segmentLength);
                        pass = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 53;
                            break;
                        case 2:
                            mask = 79;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 65;
                            break;
                        case 5:
                            mask = 105;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                }
            }
        }
        messages = decoded;
    }

    public MapperInspection()
    {
        super( Mapper.class );
    }

    @Override
    protected boolean shouldCheckResolveProblems( GenericDomValue value )
    {
        if (value.getConverter() instanceof AbstractPropertyConverter) {
            return false;
        }
        return super.shouldCheckResolveProblems(value);
    }

    @NotNull
    @Override
    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.ERROR;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Nls
    @NotNull
    @Override
    public String getGroupDisplayName() {
        return messages[3];
    }

    @Nls
    @NotNull
    @Override
    public String getDisplayName() {
        return messages[4];
    }

    @Nullable
    @Override
    public String getDescriptionFileName() {
        return messages[1];
    }
}
