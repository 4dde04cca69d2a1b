// Stand-in for the host IDE's type of this name.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;

/** The metadata classes: a small dynamic package. */
public interface MdClassPackage
{
    /** The classes. */
    interface Literals
    {
        /** A metadata object. */
        EClass MD_OBJECT = create(null);

        /** A form, a subtype of {@link #MD_OBJECT}. */
        EClass BASIC_FORM = create(MD_OBJECT);

        private static EClass create(EClass superType)
        {
            EcoreFactory factory = EcoreFactory.eINSTANCE;
            EClass eClass = factory.createEClass();
            eClass.setName(superType == null ? "MdObject" : "BasicForm");
            if (superType != null)
            {
                eClass.getESuperTypes().add(superType);
                superType.getEPackage().getEClassifiers().add(eClass);
                return eClass;
            }
            EPackage ePackage = factory.createEPackage();
            ePackage.setName("mdclass");
            ePackage.getEClassifiers().add(eClass);
            return eClass;
        }
    }
}
