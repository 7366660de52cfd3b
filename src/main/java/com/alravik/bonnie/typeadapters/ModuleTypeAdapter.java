/*
 * Gson adapter that picks the ModuleBase subclass named by a JSON "moduleType" field, registering
 * every entry in ModuleRegistry.moduleTypes once, at construction.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.alravik.bonnie.registry.ModuleRegistry;
import com.alravik.bonnie.utils.TypeRegistryAdapter;

public class ModuleTypeAdapter extends TypeRegistryAdapter<ModuleBase> {

    public ModuleTypeAdapter() {
        super( ModuleBase.class, "moduleType" );
        for (String type : ModuleRegistry.moduleTypes.keySet()) {
            Class cls = ModuleRegistry.moduleTypes.get(type);
            registerSubtype( cls, type );
        }
    }


}
