package com.beltenor.base.parcelable;

parcelable IgrsBaseMessage;
