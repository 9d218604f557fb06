package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The products an installer or uninstaller offers, all selected at first, and its options: a
 * desktop and a start menu shortcut, both unselected at first. The options are kept, so that their
 * selection holds for the install task.
 */
final class InstallerImpl implements Installer {
    private final List<AvailableProductImpl> products = new ArrayList<>();
    private final InstallOption[] installOptions = {
        new InstallOptionImpl(InstallOptionType.DESKTOP_SHORTCUT.toString(), false, InstallOptionType.DESKTOP_SHORTCUT),
        new InstallOptionImpl(InstallOptionType.START_MENU_SHORTCUT.toString(), false,
                              InstallOptionType.START_MENU_SHORTCUT)
    };

    InstallerImpl(final InstallableProduct[] installableProducts) {
        for (final InstallableProduct product : installableProducts) {
            addProduct(product.getProductData());
        }
    }

    @Override
    public AvailableProduct[] getAvailableProducts() {
        return products.toArray(new AvailableProduct[0]);
    }

    @Override
    public void addProduct(final Product product) {
        products.add(new AvailableProductImpl((ProductImpl) product));
    }

    /**
     * The selected products, less those whose installed copy is to be left as it is.
     */
    List<ProductImpl> getProductsToInstall() {
        final List<ProductImpl> toInstall = new ArrayList<>();
        for (final AvailableProductImpl product : products) {
            if (product.isSelected() && product.isOverwrite()) {
                toInstall.add(product.getProduct());
            }
        }
        return toInstall;
    }

    /**
     * The components of the products to install, each once.
     */
    Collection<InstallableComponentImpl> getComponentsToInstall() {
        final Collection<InstallableComponentImpl> components = new LinkedHashSet<>();
        for (final ProductImpl product : getProductsToInstall()) {
            components.addAll(product.getComponents());
        }
        return components;
    }

    /**
     * The available products that the selected products need, directly or through one another.
     */
    @Override
    public Product[] getDependencies() {
        final Deque<Integer> toVisit = new ArrayDeque<>();
        for (final AvailableProductImpl product : products) {
            if (product.isSelected()) {
                toVisit.addAll(product.getProduct().getDependencies());
            }
        }
        final Set<Integer> needed = new HashSet<>();
        while (!toVisit.isEmpty()) {
            final int number = toVisit.pop();
            if (needed.add(number)) {
                for (final AvailableProductImpl product : products) {
                    if (product.getProductNumber() == number) {
                        toVisit.addAll(product.getProduct().getDependencies());
                    }
                }
            }
        }
        final List<Product> dependencies = new ArrayList<>();
        for (final AvailableProductImpl product : products) {
            if (needed.contains(product.getProductNumber())) {
                dependencies.add(product);
            }
        }
        return dependencies.toArray(new Product[0]);
    }

    @Override
    public AvailableProduct[] getSelectedProductsAlreadyInstalled(final File installFolder) {
        final Set<Integer> installed = new HashSet<>();
        for (final InstalledProduct product : InstalledProductFactory.getInstalledProducts(installFolder.getPath())) {
            installed.add(product.getNumber());
        }
        final List<AvailableProduct> alreadyInstalled = new ArrayList<>();
        for (final AvailableProductImpl product : products) {
            if (product.isSelected() && installed.contains(product.getProductNumber())) {
                alreadyInstalled.add(product);
            }
        }
        return alreadyInstalled.toArray(new AvailableProduct[0]);
    }

    @Override
    public InstallOption[] getInstallOptionsForCurrentProductSelection() {
        return installOptions;
    }

    @Override
    public InstallOption[] getInstallOptionsForCurrentProductSelection(final Product[] selectedProducts) {
        return installOptions;
    }

    /**
     * The bytes of the component archives to download: those of the products to install that the
     * installer source does not hold.
     */
    @Override
    public long getDownloadSize(final File installFolder) {
        long size = 0;
        for (final InstallableComponentImpl component : getComponentsToInstall()) {
            if (!component.isInSource()) {
                size += component.getDownloadSize();
            }
        }
        return size;
    }

    /**
     * True when some available product is not selected.
     */
    @Override
    public boolean getShowMinimalProductNote() {
        for (final AvailableProductImpl product : products) {
            if (!product.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
