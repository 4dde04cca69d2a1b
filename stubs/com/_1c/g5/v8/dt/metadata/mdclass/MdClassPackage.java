// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/** The metadata classes: a small dynamic package. */
public interface MdClassPackage
{
    /** The classes. */
    interface Literals
    {
        /** A metadata object, with the attributes name and uuid. */
        EClass MD_OBJECT = create(null);

        /** A form, a subtype of {@link #MD_OBJECT}. */
        EClass BASIC_FORM = create(MD_OBJECT);

        private static EClass create(EClass superType)
        {
            EcoreFactory factory = EcoreFactory.eINSTANCE;
            EClass eClass = factory.createEClass();
            if (superType != null)
            {
                eClass.setName("BasicForm");
                eClass.getESuperTypes().add(superType);
                superType.getEPackage().getEClassifiers().add(eClass);
                return eClass;
            }
            eClass.setName("MdObject");
            EPackage ePackage = factory.createEPackage();
            ePackage.setName("mdclass");
            ePackage.getEClassifiers().add(eClass);
            for (String name : new String[] { "name", "uuid" })
            {
                EAttribute attribute = factory.createEAttribute();
                attribute.setName(name);
                attribute.setEType(EcorePackage.Literals.EJAVA_OBJECT);
                eClass.getEStructuralFeatures().add(attribute);
            }
            return eClass;
        }
    }
}
