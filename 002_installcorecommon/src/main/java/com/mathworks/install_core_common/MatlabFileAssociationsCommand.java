/*
 * Wraps the file-association command that the CommandFactory builds, storing the product numbers
 * of the chosen products and a view of the install properties. `execute` reads the `setFileAssoc`
 * property, which defaults to "true" when absent, and delegates only when it parses as true.
 * `undo` always delegates, whatever that property holds. Each call asks the factory for a new
 * command built from the same stored codes.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class MatlabFileAssociationsCommand implements Command {
  /**
   * Property key read by `execute`; `Boolean.valueOf` treats only "true", in any case, as true, so
   * "" or "no" disables the work.
   */
  static final String SET_FILE_ASSOC = "setFileAssoc";

  private final CommandFactory commandFactory;
  private final Properties properties;
  private final int[] productCodes;

  MatlabFileAssociationsCommand(CommandFactory commandFactory,
                                                   final Product[] products,
                                                   final Properties properties) {
    this.commandFactory = commandFactory;
    // The given properties become defaults instead of being copied, so lookups fall through to the
    // caller's object and see later edits to it.
    this.properties = new Properties(properties);

    // Product numbers are captured once here; later changes to products are not seen. An empty
    // array yields an empty code list.
    final List<Integer> productCodesList = new ArrayList<Integer>();
    for (final Product product : products) {
      productCodesList.add(product.getProductNumber());
    }

    // Unboxed into a primitive array because the factory takes `int[]`.
    productCodes = new int[productCodesList.size()];
    for (int i = 0; i < productCodesList.size(); ++i) {
      productCodes[i] = productCodesList.get(i);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void execute(final String sourcePath,
                      final File installLocation,
                      final InstallFlowControlHandler controlHandler)
  throws IOException, InterruptedException {
    // if set to false, the condition allows the project to skip the file associations registry work
    final boolean isAddFileAssociationsCommand =
        Boolean.valueOf(properties.getProperty(SET_FILE_ASSOC, "true"));

    if (isAddFileAssociationsCommand) {
      commandFactory.createFileAssociationsCommand(productCodes).execute(sourcePath,
                                                                         installLocation,
                                                                         controlHandler);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void undo(final String sourcePath,
                   final File installLocation,
                   final InstallFlowControlHandler controlHandler)
  throws IOException, InterruptedException {
    // No property check here, so undo runs even when `execute` skipped the work.
    commandFactory.createFileAssociationsCommand(productCodes).undo(sourcePath,
                                                                    installLocation,
                                                                    controlHandler);
  }
}
