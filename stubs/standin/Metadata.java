// Stand-in for the host IDE's metadata model, read from the project folders.
package standin;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.metadata.mdclass.BasicForm;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/** The metadata objects and forms of the project folders, and the module resources. */
final class Metadata
{
    /** @return the object of a {@code src/Type/Name} folder URI or the form of its {@code Forms/Form}, or null */
    static MdObject object(URI folder)
    {
        List<String> segments = folder.segmentsList(); // resource, project, src, type, name[, Forms, form]
        boolean form = segments.size() == 7 && "Forms".equals(segments.get(5));
        if (!form && segments.size() != 5 || !"src".equals(segments.get(2)))
        {
            return null;
        }
        String name = segments.get(3) + '.' + segments.get(4);
        MdObject object = form ? new Form(name + ".Form." + segments.get(6), folder.appendSegment("Form.form"))
            : new MdObjectImpl(MdClassPackage.Literals.MD_OBJECT, name);
        new ResourceImpl(folder).getContents().add(object);
        return object;
    }

    /** Registers the factory of module resources: each holds a module owned by the object of its folder. */
    static void registerModuleFactory()
    {
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("bsl", (Resource.Factory)uri ->
        {
            Resource resource = new ResourceImpl(uri);
            resource.getContents().add(new ModuleImpl(object(uri.trimSegments(1))));
            return resource;
        });
    }

    /** A metadata object; its uuid derives from its name. */
    static class MdObjectImpl
        extends DynamicEObjectImpl
        implements MdObject
    {
        private final String name;

        private final UUID uuid;

        /** Creates the object of that class and name. */
        MdObjectImpl(EClass eClass, String name)
        {
            super(eClass);
            this.name = name;
            uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public UUID getUuid()
        {
            return uuid;
        }
    }

    private static final class Form
        extends MdObjectImpl
        implements BasicForm
    {
        private final EObject content = EcoreFactory.eINSTANCE.createEObject();

        Form(String name, URI contentUri)
        {
            super(MdClassPackage.Literals.BASIC_FORM, name);
            new ResourceImpl(contentUri).getContents().add(content);
        }

        @Override
        public EObject getForm()
        {
            return content;
        }
    }

    private static final class ModuleImpl
        extends EObjectImpl
        implements Module
    {
        private final EObject owner;

        ModuleImpl(EObject owner)
        {
            this.owner = owner;
        }

        @Override
        public EObject getOwner()
        {
            return owner;
        }
    }
}
