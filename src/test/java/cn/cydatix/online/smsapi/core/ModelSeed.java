package cn.cydatix.online.smsapi.core;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.Model;

import java.util.List;

/**
 * Test side: puts card templates into the SDK's own model cache, so getCardData parses SMS against
 * them without a model download.
 */
public final class ModelSeed {

    private ModelSeed() {
    }

    public static void save(Context context, List<Model> models, String modelType) {
        ModelCache.getInstance(context).saveModels(models, modelType);
    }
}
