// Stand-in for the IDE's com.intellij.spring.model.utils.search.SpringBeanSearchParameters (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.utils.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.spring.model.SpringModelSearchParameters;

public abstract class SpringBeanSearchParameters {
    private final Project project;
    private VirtualFile virtualFile;

    SpringBeanSearchParameters(Project project) {
        this.project = project;
    }

    public static BeanClass byClass(Project project, SpringModelSearchParameters.BeanClass parameters) {
        return new BeanClass(project, parameters);
    }

    public Project getProject() {
        return project;
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    public void setVirtualFile(VirtualFile virtualFile) {
        this.virtualFile = virtualFile;
    }

    /** A search for the beans of a class in the XML bean index, limited to one file when one is set. */
    public static class BeanClass extends SpringBeanSearchParameters {
        private final SpringModelSearchParameters.BeanClass parameters;

        BeanClass(Project project, SpringModelSearchParameters.BeanClass parameters) {
            super(project);
            this.parameters = parameters;
        }

        public SpringModelSearchParameters.BeanClass getParameters() {
            return parameters;
        }
    }
}
