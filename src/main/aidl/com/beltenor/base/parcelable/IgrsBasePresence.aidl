package com.beltenor.base.parcelable;

parcelable IgrsBasePresence;
