// Stand-in for the IDE's com.intellij.spring.model.CommonSpringBean (the Spring plugin, not on Maven Central).
package com.intellij.spring.model;

public interface CommonSpringBean {
}
