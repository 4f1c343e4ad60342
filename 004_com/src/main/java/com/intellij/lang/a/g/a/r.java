package com.intellij.lang.a.g.a;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.a_2;
import com.intellij.lang.param.b_2;
import com.intellij.lang.param.c_2;
import com.intellij.lang.param.d;
import com.intellij.lang.param.h;
import com.intellij.lang.param.j;
import com.intellij.lang.param.k;
import com.intellij.lang.param.l;
import com.intellij.lang.param.m;
import com.intellij.lang.param.n;
import com.intellij.lang.param.o;
import com.intellij.lang.param.u;
import com.intellij.lang.param.v;
import com.intellij.lang.param.w;
import com.intellij.lang.param.x;
import com.intellij.lang.parsing.g_2;
import com.lorveno.codegenerator.reference.ParamReference;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.TypeConversionUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class r {
    private static final String[] b;

    @NotNull
    static v a(a_2 expression) {
        ASTNode node = expression.getNode().findChildByType(u.OPERATIONS);

        assert node != null : b[0] + expression.getText() + "";

        v type = (v) node.getElementType();
        return type;
    }

    @NotNull
    static v a(w element) {
        ASTNode node = element.getNode().findChildByType(u.FT);

        assert node != null : b[6] + element.getText() + "";

        v type = (v) node.getElementType();
        return type;
    }

    @NotNull
    static String a(x element) {
        ASTNode node = element.getNode().findChildByType(g_2.IDENTIFIER);

        assert node != null;

        String text = node.getText();
        return text;
    }

    @Nullable
    public static PsiType b(@Nullable c_2 expression) {
        if (expression == null) {
            return null;
        } else {
            PsiElement resolved;
            if (expression instanceof h) {
                return a((h) expression);
            } else {
                c_2 operand;
                if (expression instanceof y) {
                    y element = (y) expression;
                    int count = element.getReferences().length;
                    if (count > 0) {
                        PsiReference reference = element.getReferences()[count - 1];
                        if (reference instanceof ParamReference) {
                            return ((ParamReference) reference).resolvedType();
                        }

                        resolved = reference.resolve();
                        if (resolved == null) {
                            return null;
                        } else if (resolved instanceof PsiMethod) {
                            return ((PsiMethod) resolved).getReturnType();
                        } else if (resolved instanceof PsiField) {
                            return ((PsiField) resolved).getType();
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else if (expression instanceof k) {
                    PsiElement firstChild = ((k) expression).getFirstChild();
                    if (firstChild instanceof com.intellij.lang.a.g.r) {
                        return b((com.intellij.lang.a.g.r) firstChild);
                    } else {
                        return firstChild instanceof h ? b((c_2) firstChild) : null;
                    }
                } else if (expression instanceof b_2) {
                    operand = ((b_2) expression).km();
                    return b(operand);
                } else {
                    if (expression instanceof a_2) {
                        a_2 binary = (a_2) expression;
                        v operation = binary.kk();
                        if (operation.equals(g_2.Es) || operation.equals(g_2.tz) || operation.equals(g_2.EK) || operation.equals(g_2.EI) || operation.equals(g_2.EJ) || operation.equals(g_2.Ex) || operation.equals(g_2.Ey) || operation.equals(g_2.EB) || operation.equals(g_2.EC) || operation.equals(g_2.EH) || operation.equals(g_2.ED) || operation.equals(g_2.EE) || operation.equals(g_2.El) || operation.equals(g_2.Em) || operation.equals(g_2.EK) || operation.equals(g_2.EL) || operation.equals(g_2.EA) || operation.equals(g_2.EH) || operation.equals(g_2.EO) || operation.equals(g_2.EN)) {
                            return PsiType.BOOLEAN;
                        }

                        c_2 left = binary.ki();
                        c_2 right = binary.kj();
                        return TypeConversionUtil.calcTypeForBinaryExpression(b(left), b(right), JavaTokenType.PLUS, true);
                    }

                    if (expression instanceof x) {
                        return b(((x) expression).kF());
                    } else if (expression instanceof o) {
                        return b(((o) expression).kq());
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    private static PsiType a(h literal) {
        IElementType type = literal.getNode().getFirstChildNode().getElementType();
        if (type == g_2.STRING_LITERAL) {
            return PsiType.getJavaLangString(literal.getManager(), literal.getResolveScope());
        } else if (type == g_2.CHARACTER_LITERAL) {
            return PsiType.CHAR;
        } else if (type == g_2.INTEGER_LITERAL) {
            return PsiType.INT;
        } else if (type == g_2.Ep) {
            return JavaPsiFacade.getInstance(literal.getProject()).getElementFactory().createTypeByFQClassName(b[1], literal.getResolveScope());
        } else if (type == g_2.DOUBLE_LITERAL) {
            return PsiType.DOUBLE;
        } else if (type == g_2.Eo) {
            return JavaPsiFacade.getInstance(literal.getProject()).getElementFactory().createTypeByFQClassName(b[5], literal.getResolveScope());
        } else if (type != g_2.TRUE_KEYWORD && type != g_2.FALSE_KEYWORD) {
            if (type == g_2.NULL_KEYWORD) {
                return PsiType.NULL;
            } else {
                throw new IllegalArgumentException(b[9] + type + b[11] + literal.getText());
            }
        } else {
            return PsiType.BOOLEAN;
        }
    }

    @Nullable
    static Object b(h literal) {
        IElementType type = literal.getNode().getFirstChildNode().getElementType();
        String text = literal.getText();
        if (type == g_2.STRING_LITERAL) {
            return StringUtil.unquoteString(text);
        } else if (type == g_2.CHARACTER_LITERAL) {
            return StringUtil.unquoteString(text);
        } else if (type == g_2.INTEGER_LITERAL) {
            return Integer.parseInt(text);
        } else if (type == g_2.Ep) {
            return new BigInteger(text.substring(0, literal.getTextLength() - 1));
        } else if (type == g_2.DOUBLE_LITERAL) {
            return Double.parseDouble(text);
        } else if (type == g_2.Eo) {
            return new BigDecimal(text.substring(0, literal.getTextLength() - 1));
        } else if (type != g_2.TRUE_KEYWORD && type != g_2.FALSE_KEYWORD) {
            if (type == g_2.NULL_KEYWORD) {
                return null;
            } else {
                throw new IllegalArgumentException(b[4] + type + b[11] + text);
            }
        } else {
            return Boolean.valueOf(text);
        }
    }

    static int a(n element) {
        return element.kA().size();
    }

    static void b(d element, JavaClassReferenceProvider provider) {
        PsiElement parent = element.getParent();
        if (!(parent instanceof m) && !(parent instanceof l)) {
            if (parent instanceof j) {
                provider.setOption(JavaClassReferenceProvider.CONCRETE, Boolean.TRUE);
                provider.setOption(JavaClassReferenceProvider.INSTANTIATABLE, Boolean.TRUE);
                provider.setOption(JavaClassReferenceProvider.SUPER_CLASSES, Collections.singletonList(b[2]));
            }
        } else {
            provider.setOption(JavaClassReferenceProvider.CONCRETE, Boolean.TRUE);
            provider.setOption(JavaClassReferenceProvider.NOT_INTERFACE, Boolean.TRUE);
            provider.setOption(JavaClassReferenceProvider.NOT_ENUM, Boolean.TRUE);
        }

    }

    // Decodes the XOR-masked string table, stored as length-prefixed chunks in two parts.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 74;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

            for (int index = 0; chars.length > index; ++index) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 1;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 39;
            lastPart = true;
        }

        b = decoded;
    }
}
