/*
 * Collector that accepts only b items whose name exactly equals the given name, filtering
 * candidates for C's multiResolve.
 */
package com.intellij.lang.a.g.a;

import com.intellij.lang.dispatch.extension.b;
import com.intellij.util.CommonProcessors;

class D extends CommonProcessors.CollectProcessor<b> {
  final String a;

  final C b;

  D(C reference, String name) {
    this.b = reference;
    this.a = name;
  }

  @Override
  protected boolean accept(b element) {
    return element.getName().equals(a);
  }
}
