package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil loads by this name; as the data-binding compiler
 * generates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brabebex.DataBinderMapperImpl());
  }
}
