/*
 * Runs the registered c_2 extensions in order on an element and its containing file, and stops
 * when one returns false.
 */
package com.intellij.lang.a.g.c;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.a.g.c.a.b;
import com.intellij.lang.a.g.c.a.c_2;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;

public class a_2 {
  private static int initFlag;

public static void processElement(PsiElement element, Processor<b> processor) {

    // look for extension
    PsiFile execute = element.getContainingFile();
    int filterValue = initialValue();
    for (c_2 extension : c_2.EXTENSION_POINT_NAME.getExtensions()) {
      if (!extension.process(element, execute, processor)){
        break;
      }
      // The static block sets initFlag to 51, so filterValue is 0; this branch runs only after
      // setInitFlag(0), and then the loop ends after the first extension.
      if (filterValue != 0){
        ConfigHolder.setInstances(new ConfigHolder[2]);
        break;
      }
    }
    
  }	
static {
    if (getInitFlag() == 0) {
		setInitFlag(51);
    }
  }
public static void setInitFlag(int value)
  {
    initFlag = value;
  }

  public static int getInitFlag()
  {
    return initFlag;
  }

  public static int initialValue()
  {
    return getInitFlag() == 0 ? 74 : 0;
  }
}
