/*
 * Delegates Glide's setup to one CustomGlideModule instance and supplies the factory Glide uses
 * for its request managers. applyOptions, registerComponents and isManifestParsingEnabled just
 * forward to that module. No module classes are excluded, and every RequestManager Glide builds is
 * a GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dalrira.cloudfolder.ui.glide.CustomGlideModule;
import com.dalrira.cloudfolder.ui.glide.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The glue that Glide's annotation processor generates for an app's AppGlideModule: Glide finds
 * this class by name, applies CustomGlideModule's options and hands out GlideRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * One instance for the object's lifetime, so options, components and the manifest flag all
     * come from the same module object.
     */
    private final CustomGlideModule appGlideModule = new CustomGlideModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is left out.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle,
                    RequestManagerTreeNode treeNode, Context context) {
                // Each call makes a new GlideRequestManager for the lifecycle and tree node it is
                // given.
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
