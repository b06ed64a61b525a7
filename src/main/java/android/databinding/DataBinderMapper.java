package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mapper the 1.3.1 runtime creates itself (DataBindingUtil does new DataBinderMapper()); the
 * data-binding compiler normally generates it into the app. It holds no layouts: it asks the app's
 * com.elmeno.app.gallery.DataBinderMapperImpl and the mappers that one depends on, in turn, and the
 * first answer wins. Those mappers extend this class and override the lookups for their own
 * layouts; a lookup a subclass does not override answers null or 0.
 */
public class DataBinderMapper {
    /**
     * Read by ViewDataBinding: 14 or more keeps each binding in its root view's R.id.dataBinding
     * tag. The support library 28 needs API 14, so that is the app's minimum too.
     */
    static final int TARGET_MIN_SDK = 14;

    private List<DataBinderMapper> mMappers;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    /** The layout id for a root tag such as "layout/item_media_0", or 0 when no mapper knows it. */
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    /** The name of a BR id, or null when no mapper knows it. */
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /** The mappers of the libraries this one's layouts depend on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    // Only the runtime's own instance delegates; a subclass asks nobody from these defaults.
    private List<DataBinderMapper> mappers() {
        if (mMappers == null) {
            mMappers = new ArrayList<DataBinderMapper>();
            if (getClass() == DataBinderMapper.class) {
                addMapper(new com.elmeno.app.gallery.DataBinderMapperImpl());
            }
        }
        return mMappers;
    }

    // Each mapper class is asked once, after the mappers added before it.
    private void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper added : mMappers) {
            if (added.getClass() == mapper.getClass()) {
                return;
            }
        }
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }
}
