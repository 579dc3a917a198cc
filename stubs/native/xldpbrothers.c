/* Stand-in for the native download engine (libxldpbrothers); written in the next step. */
