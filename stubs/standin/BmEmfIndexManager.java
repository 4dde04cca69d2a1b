// Stand-in for the host IDE's index manager service.
package standin;

import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexProvider;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.EObjectDescription;

/** Stand-in index manager: {@code Type.Name[.Form.Form]} is the folder {@code src/Type/Name[/Forms/Form]}. */
public class BmEmfIndexManager
    implements IBmEmfIndexManager
{
    @Override
    public IBmEmfIndexProvider getEmfIndexProvider(IProject project)
    {
        // Resolves the name from folders of the project and ignores the exact flag, while the host
        // IDE's provider answers from its model index.
        return (type, name, exact) ->
        {
            List<String> segments = name.getSegments();
            String form = segments.size() == 4 && "Form".equals(segments.get(2)) ? "/Forms/" + segments.get(3)
                : segments.size() == 2 ? "" : null;
            IFolder folder = form == null ? null
                : project.getFolder("src/" + segments.get(0) + '/' + segments.get(1) + form);
            MdObject object = folder != null && folder.exists()
                ? Metadata.object(URI.createPlatformResourceURI(folder.getFullPath().toString(), true)) : null;
            return object != null && type.isSuperTypeOf(object.eClass())
                ? List.of(EObjectDescription.create(name, object)) : List.of();
        };
    }
}
