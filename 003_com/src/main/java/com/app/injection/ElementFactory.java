/*
 * Maps parser tree nodes to PSI element wrappers by their element type, in one of two modes chosen
 * by whether InjectionSupport currently holds a domain object array. With an array, each listed
 * node type gets its own wrapper class and FILE gets a FileElement. Creating a FileElement while
 * DomainObject has no current object hands a new five-slot array to InjectionSupport, which later
 * calls read back when choosing their mode. Any unmatched type ends in an AssertionError whose
 * message starts with a prefix built once in the static initializer.
 */
package com.app.injection;

import com.app.injection.lang.psi.impl.AnnotationElement;
import com.app.injection.lang.psi.impl.ClassElement;
import com.app.injection.lang.psi.impl.DeclarationElement;
import com.app.injection.lang.psi.impl.EnumElement;
import com.app.injection.lang.psi.impl.ExpressionElement;
import com.app.injection.lang.psi.impl.FieldElement;
import com.app.injection.lang.psi.impl.FileElement;
import com.app.injection.lang.psi.impl.FunctionElement;
import com.app.injection.lang.psi.impl.ImportElement;
import com.app.injection.lang.psi.impl.InterfaceElement;
import com.app.injection.lang.psi.impl.LiteralElement;
import com.app.injection.lang.psi.impl.MethodElement;
import com.app.injection.lang.psi.impl.ModifierElement;
import com.app.injection.lang.psi.impl.NameElement;
import com.app.injection.lang.psi.impl.PackageElement;
import com.app.injection.lang.psi.impl.ParameterElement;
import com.app.injection.lang.psi.impl.ReferenceElement;
import com.app.injection.lang.psi.impl.StatementElement;
import com.app.injection.lang.psi.impl.TypeElement;
import com.app.injection.lang.psi.impl.VariableElement;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class ElementFactory {
  /**
   * Message prefix for the AssertionError raised on an unmapped node type, computed once when the
   * class loads.
   */
  private static final String errorPrefix;

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // the first character is always decoded, the rest while any remain
    do {
      int key;
      // The key repeats every seven characters, so index 8 uses the same key as index 1, which is
      // 109.
      switch (index % 7) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 17;
          break;
        case 3:
          key = 125;
          break;
        case 4:
          key = 29;
          break;
        case 5:
          key = 114;
          break;
        default:
          key = 106;
          break;
      }
      // Each character is XORed with 49 XOR key, and because XOR is its own inverse, the same step
      // applied twice gives back the input.
      chars[index] = (char) (chars[index] ^ (49 ^ key));
      index++;
    } while (index < chars.length);
    // intern returns the pooled canonical instance of the built string.
    errorPrefix = new String(chars).intern();
  }

  public static PsiElement createElement(ASTNode node) {
    // Read once per call, and the null check below fixes the mapping mode for the rest of the
    // call.
    DomainObject[] domainObjects = InjectionSupport.getDomainObjects();
    IElementType elementType = node.getElementType();
    // without domain objects only CLASS is accepted, and it yields a FileElement
    IElementType fileType = ElementTypes.CLASS;
    if (domainObjects != null) {
      // Types are compared by identity, so each branch matches only the exact constant held in
      // ElementTypes.
      if (elementType == ElementTypes.CLASS) return new ClassElement(node);
      if (elementType == ElementTypes.DECLARATION) return new DeclarationElement(node);
      if (elementType == ElementTypes.FUNCTION) return new FunctionElement(node);
      if (elementType == ElementTypes.FIELD) return new FieldElement(node);
      if (elementType == ElementTypes.IMPORT) return new ImportElement(node);
      if (elementType == ElementTypes.MODIFIER) return new ModifierElement(node);
      if (elementType == ElementTypes.METHOD) return new MethodElement(node);
      if (elementType == ElementTypes.PARAMETER) return new ParameterElement(node);
      if (elementType == ElementTypes.TYPE) return new TypeElement(node);
      if (elementType == ElementTypes.EXPRESSION) return new ExpressionElement(node);
      if (elementType == ElementTypes.STATEMENT) return new StatementElement(node);
      if (elementType == ElementTypes.VARIABLE) return new VariableElement(node);
      if (elementType == ElementTypes.LITERAL) return new LiteralElement(node);
      if (elementType == ElementTypes.NAME) return new NameElement(node);
      if (elementType == ElementTypes.REFERENCE) return new ReferenceElement(node);
      if (elementType == ElementTypes.ANNOTATION) return new AnnotationElement(node);
      if (elementType == ElementTypes.PACKAGE) return new PackageElement(node);
      if (elementType == ElementTypes.ENUM) return new EnumElement(node);
      if (elementType == ElementTypes.INTERFACE) return new InterfaceElement(node);
      // Reached only when no specific type matched, so from here on only FILE is accepted.
      fileType = ElementTypes.FILE;
    }
    if (elementType == fileType) {
      PsiElement psiElement = new FileElement(node);
      // The new array holds five nulls, and storing a non-null array is what the null check at the
      // top of this method tests on later calls.
      if (DomainObject.getCurrent() == null) {
        InjectionSupport.setDomainObjects(new DomainObject[5]);
      }
      return psiElement;
    }
    // For example, a STATEMENT node seen while no domain objects are held lands here, because that
    // mode accepts only CLASS.
    throw new AssertionError(ElementFactory.errorPrefix + elementType);
  }
}
