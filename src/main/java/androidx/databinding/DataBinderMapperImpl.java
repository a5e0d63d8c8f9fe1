package androidx.databinding;

/**
 * The top-level mapper a data binding build generates: DataBindingUtil looks layouts up here, and
 * it hands them to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elnovia.android.DataBinderMapperImpl());
    }
}
