// The stand-in host's XML support (the IDE's is not on Maven Central): the .xml file type parsed into the stand-in
// XML PSI, the manipulators of its values, the XmlElementFactory, and the DOM model of the file descriptions the
// plugin registers (dom.fileMetaData) over it.
package standin.host.xml;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.LanguageASTFactory;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.mock.MockProject;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlElementFactoryImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.util.xml.DomManager;

import java.util.List;

public final class StandInXml {
    private StandInXml() {
    }

    public static void registerApplication(CoreApplicationEnvironment environment) {
        environment.registerFileType(XmlFileType.INSTANCE, "xml");
        environment.registerParserDefinition(new XmlParserDefinition());
        environment.addExplicitExtension(LanguageASTFactory.INSTANCE, XMLLanguage.INSTANCE, new XmlAstFactory());
        environment.addExplicitExtension(ElementManipulators.INSTANCE, XmlAttributeValueImpl.class, new XmlHostManipulator<XmlAttributeValueImpl>());
        environment.addExplicitExtension(ElementManipulators.INSTANCE, XmlTextImpl.class, new XmlHostManipulator<XmlTextImpl>());
    }

    /** The project's XML services; fileDescriptions are the instances of the plugin's dom.fileMetaData. */
    public static void registerProject(MockProject project, List<Object> fileDescriptions) {
        project.registerService(XmlElementFactory.class, new XmlElementFactoryImpl(project));
        project.registerService(DomManager.class, new DomManager(fileDescriptions));
    }
}
