package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

/**
 * Mapper of the data-binding adapters library, which DataBinderMapperImpl of the app names as its
 * dependency. The adapters library 1.3.1 has no layouts, so every lookup answers null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
